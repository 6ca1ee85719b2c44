/*
 * Describes a word formed on the board: its text, score, direction, start and end board positions,
 * tile count, whether it is the turn's primary word, and a validity flag set after checking.
 * ExtraValidator builds one-tile Words itself and marks validity from the checker's answer.
 */
package com.drabenex.apalabrados.model;

import com.drabenex.apalabrados.WordUtils;

public class Word {

	private String word;
	private int points;
	private boolean isVertical;
	private int origin;
	private int lastPosition;
	private int numberOfTiles;
	private boolean isPrimary;
	/**
	 * Boxed so it stays null until setValid is called, separating unchecked words from checked
	 * ones.
	 */
	private Boolean isValid;



	public Word(String word){
		this.word = word;
		this.points = 0;
	}

	public int getNumberOfTiles() {
		return numberOfTiles;
	}
	
	public int getOrigin() {
		return origin;
	}
	
	public int getLastPosition() {
		return lastPosition;
	}
	
	public int getPoints() {
		return points;
	}
	
	public String getWord() {
		return word;
	}

	public String getLowerCaseWord(String language) {

		// Lower-casing depends on the language and is delegated to WordUtils.
		return WordUtils.getLocalizedLowerCaseWord(word, language);
	}

	public boolean isPrimary() {
		return this.isPrimary;
	}
	
	public boolean isVertical(){
		return this.isVertical;
	}

	public Boolean isValid() {
		return isValid;
	}

	public void setNumberOfTiles(int numberOfTiles) {
		this.numberOfTiles = numberOfTiles;
	}
	public void setOrigin(int origin) {
		this.origin = origin;
	}
	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}
	public void setPoints(int points) {
		this.points = points;
	}

	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public void setVertical(boolean isVertical){
		this.isVertical = isVertical;
	}

	public void setValid(Boolean valid){
		this.isValid = valid;
	}

	@Override
	public String toString() {
		
		// Returns the bare text, which ExtraValidator relies on to match the checker's answers to
		// words.
		return word;
	}
	
}
