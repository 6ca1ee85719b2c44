/*
 * Describes one turn, holding both the raw strings (played_tiles, words, type) and parsed Tile and
 * Word arrays. The arrays are transient, so Java serialization keeps only the strings and numbers,
 * and setPlayedTiles and setPlayedWords rebuild the arrays from strings. The two setTurnType
 * overloads keep the numeric typeId and the text type in step with each other.
 */
package com.drabenex.apalabrados.datasource.dto;

import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TurnDTO implements Serializable {

	private static final long serialVersionUID = 208253858676982146L;

	/**
	 * transient: Java serialization skips it, so after deserialization it is null until
	 * setPlayedTiles runs; the same holds for playedWords.
	 */
	private transient Tile[] playedTiles;

	private transient Word[] playedWords;

	private String played_tiles;
	private String words;

	private String type;
	private int typeId;

	private int turn_points;

	private String play_date;

	public TurnDTO() {
		this.playedTiles = null;
		this.playedWords = null;
	}

	/**
	 * Builds a turn from arrays that are already parsed; the type text, play_date and the raw
	 * strings stay null.
	 */
	public TurnDTO(int turnType, Word[] words, Tile[] tiles, int turn_points) {
		this.typeId = turnType;
		this.playedWords = words;
		this.playedTiles = tiles;
		this.turn_points = turn_points;
	}

	public String getPlayDate() {
		return play_date;
	}

	public Tile[] getPlayedTiles() {
		return playedTiles;
	}

	public Word[] getPlayedWords() {
		return playedWords;
	}

	/**
	 * Lowercases with Locale.US so the result does not depend on the device locale; for example, a
	 * Turkish locale would otherwise turn "I" into a dotless i. Returns an empty list rather than
	 * null when no words have been parsed.
	 */
	public List<String> getPlayedWordsList() {
		List<String> words = new ArrayList<String>();

		if (playedWords != null) {
			for (Word word : playedWords) {
				words.add(word.getWord().toLowerCase(Locale.US));
			}
		}

		return words;

	}

	public int getPoints() {
		return turn_points;
	}

	public int getType() {
		return typeId;
	}

	// Tiles are comma separated; each one is "tile|position", or a single value used for both.
	public void setPlayedTiles(String playedTilesString) {
		// Null or empty input leaves any previous array untouched. Example: "A|12,B|13" gives
		// Tile("A") at position 12 and Tile("B") at position 13, while "5" gives Tile("5") at
		// position 5. A non-numeric position makes Integer.valueOf throw NumberFormatException.
		if (playedTilesString != null && playedTilesString.length() > 0) {
			String[] tilesString = playedTilesString.split(",");
			int playedLength = tilesString.length;
			this.playedTiles = new Tile[playedLength];
			for (int i = 0; i < playedLength; i++) {
				// The pipe is escaped because String.split takes a regular expression, in which a
				// bare "|" means alternation.
				String[] specs = tilesString[i].split("\\|");
				this.playedTiles[i] = new Tile(specs[0]);
				if (specs.length > 1){
					this.playedTiles[i].setBoardPosition(Integer.valueOf(specs[1]));
				}
				else{
					this.playedTiles[i].setBoardPosition(Integer.valueOf(specs[0]));
				}
			}
		}
	}

	public void setPlayedWords(String wordTiles) {
		// Words are separated by "-". An empty string still yields one Word built from "", because
		// split returns the whole input when no separator is found.
		if (wordTiles != null) {
			String[] wordsString = wordTiles.split("-");
			int lenght = wordsString.length;
			this.playedWords = new Word[lenght];
			for (int i = 0; i < lenght; i++) {
				playedWords[i] = new Word(wordsString[i]);
			}
		}
	}

	/**
	 * Maps a numeric id to its name; any id not listed, including 3, becomes "OK".
	 */
	public void setTurnType(int type) {
		this.typeId = type;
		switch (type) {
		case 6:
			this.type = "SWAP";
			break;
		case 2:
			this.type = "RESIGN";
			break;
		case 7:
			this.type = "REJECT";
			break;
		case 1:
			this.type = "PASS";
			break;
		case 5:
			this.type = "TILE_MISPOSITIONED";
			break;
		default:
			this.type = "OK";
			break;
		}
	}

	/**
	 * Reverse mapping. A name not listed gets id 3 but is stored as given, so "FOO" gives typeId 3
	 * and type "FOO". A null name leaves both fields unchanged.
	 */
	public void setTurnType(String type) {
		if(type!=null){
			if (type.equals("SWAP")) {
				this.typeId = 6;
			} else if (type.equals("RESIGN")) {
				this.typeId = 2;
			} else if (type.equals("REJECT")) {
				this.typeId = 7;
			} else if (type.equals("PASS")) {
				this.typeId = 1;
			} else if (type.equals("TILE_MISPOSITIONED")) { 
				this.typeId = 5; 
			} else {
				this.typeId = 3;
			}
			this.type = type;
		}
	}

	public String getWordsString() {
		return words;
	}

	public String getPlayedTilesString() {
		return played_tiles;
	}
	
	public String getTypeString() {
		return type;
	}

}
