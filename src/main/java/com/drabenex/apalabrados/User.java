/*
 * Keeps an application context, set once by initialize, and uses it to read the device's first
 * Google account. Separately, shortenSurname keeps the first word of a name and reduces every
 * later word to its upper-cased initial plus a period.
 */
package com.drabenex.apalabrados;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.Locale;

public final class User {

	private static Context _context;

	public static void initialize(Context context) {
		_context = context.getApplicationContext();
	}

	/**
	 * The name of the device's first Google account; null when there is none or initialize has
	 * not run.
	 */
	public static String getGoogleAccount() {
		if (_context == null) {
			return null;
		}
		Account[] accounts = AccountManager.get(_context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : null;
	}

	public static String shortenSurname(String name){
		String[] splittedName = name.trim().split(" ");
		// A one-word name is returned as passed, with any surrounding spaces, because the
		// untrimmed argument is returned rather than the trimmed one.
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

			// Runs of spaces split into empty words, which are skipped: "ana  maria lopez" gives
			// "ana M. L.".
			if (word == null || word.equals("")){
				continue;
			}

			result += " " + word.substring(0, 1).toUpperCase(Locale.US) + ".";
		}
		return result;
	}
}
