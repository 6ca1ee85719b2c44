/*
 * Carries read-only player statistics: top play, best game and longest word, each paired with a
 * language, plus counts of games played, won, lost and resigned. Field names follow the JSON keys,
 * while the getters use camelCase names.
 */
package com.drabenex.apalabrados.datasource.dto;

import java.io.Serializable;

public class StatsDTO implements Serializable {

	private static final long serialVersionUID = -6018944497634216663L;
	/**
	 * Every field starts at 0 or an empty string, so a field that is never assigned reads as that
	 * value instead of null.
	 */
	private int top_play = 0;
	private String top_play_language = "";
	private int best_game_points = 0;
	private String best_game_language = "";
	private String longest_word = "";
	private String longest_word_language = "";
	private int games_resign = 0;
	private int games_lost = 0;
	private int games_played = 0;
	private int games_won = 0;

	public int getTopPlay() {
		return top_play;
	}

	public String getTopPlayLanguage() {
		return top_play_language;
	}

	public int getBestGamePoints() {
		return best_game_points;
	}

	public String getBestGameLanguage() {
		return best_game_language;
	}

	public String getLongestWord() {
		return longest_word;
	}

	public String getLongestWordLanguage() {
		return longest_word_language;
	}

	/**
	 * The getter name differs from the field games_resign that it reads.
	 */
	public int getGamesResigned() {
		return games_resign;
	}

	public int getGamesLost() {
		return games_lost;
	}

	public int getGamesPlayed() {
		return games_played;
	}

	public int getGamesWon() {
		return games_won;
	}

}
