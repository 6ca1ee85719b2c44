/*
 * Read-only record of one recent opponent: the friend, when last played, and each side's wins,
 * defaulting to empty or zero.
 */
package com.drabenex.apalabrados.datasource.dto;

public class RecentOpponentDTO {
	
	private PlayerDTO friend;
	private String lastPlayed = "";
	private int my_wins = 0;
	private int friend_wins = 0;
	
	/*
	 * Getters
	 */
	
	
	public PlayerDTO getFriend() {
		return friend;
	}
	public String getLastPlayed() {
		return lastPlayed;
	}
	public int getMy_wins() {
		return my_wins;
	}
	public int getFriend_wins() {
		return friend_wins;
	}
	
	/*
	 * End of Getters
	 */
	
}
