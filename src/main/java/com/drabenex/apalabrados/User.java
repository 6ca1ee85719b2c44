package com.drabenex.apalabrados;

import java.util.Locale;

public final class User {
	/**
	 * Keeps the first word whole and turns later words into initials: "Ana maria lopez" gives "Ana
	 * M. L.".
	 */
	public static String shortenSurname(String name){
		String[] splittedName = name.trim().split(" ");
		if (splittedName.length < 2){
			return name;
		}

		boolean isFirst = true;
		String result = "";
		for (String word : splittedName){
			if (isFirst){
				result += word;
				isFirst = false;
				continue;
			}

			// Doubled spaces leave empty pieces after the split; they are skipped.
			if (word == null || word.equals("")){
				continue;
			}

			result += " " + word.substring(0, 1).toUpperCase(Locale.US) + ".";
		}
		return result;
	}
}
