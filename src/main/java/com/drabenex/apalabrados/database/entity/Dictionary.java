/*
 * ORMLite entity stored in the Dictionary table. word and language are indexed non-null columns
 * for looking up an answer, valid holds the answer, and _id is assigned by the database.
 */
package com.drabenex.apalabrados.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached dictionary answer: whether a word is valid in a language.
 */
@DatabaseTable(tableName = "Dictionary")
public class Dictionary {

	/**
	 * Stays null until the row is inserted, so toString shows id: null for an unsaved object.
	 */
	@DatabaseField(generatedId=true, columnName="_id")
	private Long id;

	@DatabaseField(columnName="word", canBeNull=false, index=true)
	private String word;

	@DatabaseField(columnName="language", canBeNull=false, index=true)
	private String language;

	@DatabaseField(columnName="valid", canBeNull=false)
	private boolean valid;

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows it reads; fields are then
	 * filled from the columns.
	 */
	public Dictionary() {
		super();
	}

	public Dictionary(String word, String language, boolean valid) {
		super();
		this.word = word;
		this.language = language;
		this.valid = valid;
	}

	public String getWord() {
		return word;
	}

	public String getLanguage() {
		return language;
	}

	public boolean getValid() {
		return valid;
	}

	@Override
	public String toString() {
		return "Dictionary: [ id: " + id + ", word: " + word + ", language: " + language + ", valid: " + valid + "]";
	}
}
