/*
 * Pairs a language with its game count; -1 marks a count never filled.
 */
package com.drabenex.apalabrados.datasource.dto;

public class GamesByLanguageDTO {
	public String language = "";
	public long count = -1;
	
	public String getLanguage() {
		return language;
	}
	
	public long getCount() {
		return count;
	}
}
