/*
 * Parses comma-separated letter:number pairs into a sorted map keyed by each letter as
 * WordUtils.getLocalizedUpperCaseWord gives it for the language. For example, "a:1,b:3" splits
 * into "a:1" and "b:3" and stores 1 and 3. getScoreFor returns null for a letter not in the map.
 */
package com.drabenex.apalabrados;

import java.io.Serializable;
import java.util.SortedMap;
import java.util.TreeMap;

public class LanguageDistribution implements Serializable {

	private static final long serialVersionUID = -616247027118383788L;

	private String language;

	private SortedMap<String, Integer> list = new TreeMap<>();

	public LanguageDistribution(String language, String distribution) {
		this.language = language;
		String[] splitted = distribution.split(",");
		for (String s : splitted) {
			String[] letterDistribution = s.split(":");
			this.list.put(WordUtils.getLocalizedUpperCaseWord(letterDistribution[0], language), Integer.valueOf(letterDistribution[1]));
		}
	}

	public String getLanguage() {
		return language;
	}

	public Integer getScoreFor(String letter) {
		return this.list.get(letter);
	}

	public SortedMap<String, Integer> getLettersMap() {
		return list;
	}

}
