/*
 * Holds the result returned after a turn: both scores, the number of turns played, coin amounts,
 * an ad flag, a win flag, the game status and ending reason, and replacement tiles as a raw
 * string. It is read-only through its getters.
 */
package com.drabenex.apalabrados.datasource.dto;

/**
 * Unlike the other DTOs it does not implement Serializable, so it cannot be passed through
 * Bundle.putSerializable.
 */
public class TurnStatusDTO {
    private int my_score;
    private int turns_played;
    private int opponent_score;
    private int player_bonus_coins;
    private int score_for_bonus;
	private int player_won_coins;

    private boolean ad;
    private boolean win;
    private String game_status;
    private String ended_reason;
    private String replacement_tiles;
    
    
    public boolean isPlayerWin()
    {
        return win;
    }

    public String getReplacementTiles() {
        return replacement_tiles;
    }

    public boolean isAd() {
        return ad;
    }

    public String getGameStatus() {
        return game_status;
    }

    public int getMyScore() {
        return my_score;
    }

    public int getOpponentScore() {
        return opponent_score;
    }

    public int getTurnsPlayed() {
        return turns_played;
    }

    public int getScoreForBonus() {
		return score_for_bonus;
	}
    
    public int getPlayerWonCoins() {
        return player_won_coins;
    }

    public int getPlayerBonusCoins() {
        return player_bonus_coins;
    }

    public String getEndedReason() {
        return ended_reason;
    }
}
