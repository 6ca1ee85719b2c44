/*
 * ORMLite entity holding one dictionary's metadata: its language code, version string and a
 * pre-cache letter count, all required.
 */
package com.drabenex.apalabrados.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DictionaryInfo")
public class DictionaryInfo {
	
	/**
	 * Assigned by the database on insert, so it stays null on objects built by the constructors
	 * until they are stored.
	 */
	@DatabaseField(generatedId=true, columnName="_id")
	private Long id;
	
	public DictionaryInfo() {
		super();
	}

	/**
	 * The language is stored as given here; DictionaryInfoDao upper-cases it before writing.
	 */
	public DictionaryInfo(String language, String version, int preCacheLettersSize) {
		super();
		this.language = language;
		this.version = version;
		this.preCacheLettersSize = preCacheLettersSize;
	}

	/**
	 * The unique constraint allows at most one row per language, which
	 * findDictionaryInfoByLanguage relies on.
	 */
	@DatabaseField(columnName="language", canBeNull=false, unique=true)
	private String language;
	
	@DatabaseField(columnName="version", canBeNull=false)
	private String version;

    @DatabaseField(columnName="preCacheLettersSize", canBeNull=false)
    private int preCacheLettersSize;

	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getVersion() {
		return version;
	}

    public int getPreCacheLettersSize() {
        return preCacheLettersSize;
    }

    @Override
	public String toString() {
		return "DiccionaryInfo: [ id: " + id + ", language: " + language + ", version: " + version + ", preCacheLetterSize: " + preCacheLettersSize + "]";
	}
	

}
