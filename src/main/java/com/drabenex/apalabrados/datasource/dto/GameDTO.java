/*
 * Carries one game's state: scores, tiles, turn and time data, the opponent, extras and tournament
 * fields. They are stored under snake_case field names and read through camelCase accessors.
 * getStatus turns the game_status string into a small code, and getStateComparator combines that
 * code with the my_turn flag to rank games when a list is sorted. Only some fields have setters,
 * such as scores, turn flags and remaining time, so the rest keep the values they were built with.
 */
package com.drabenex.apalabrados.datasource.dto;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class GameDTO implements Serializable {

    private static final long serialVersionUID = 8224150172473907382L;

    private long id;
    private int remaining_tiles;
    private int turns_played;
    private int turns_passed;
    private String board_tiles;
    private String placed_rack_board_tiles;
    private String my_rack_tiles;
    private int my_score;
    private int opponent_score;
    private int coins;
    private String created;
    private String ended_reason;
    private boolean win;
    private PlayerDTO opponent;
    private TurnDTO last_turn;
    private int remaining_time;
    private String expiration_date;
    private boolean my_turn;
    private String type;
    private String language;
    private String game_status;
    private String lang_distribution;
    /**
     * This defaults to empty rather than null, so getTag returns "" when no tag value is supplied.
     */
    private String tag = "";
    private int my_message_alerts;
    private boolean nudge;
    /**
     * This may be null; ExtraInfoDTO.getExtraByKey treats a null list as having no extras.
     */
    private List<ExtraInfoDTO> extras;
    private String dictionary_version;
    private boolean chat_enable = true;
    /**
     * Null means the game belongs to no tournament, which is the test belongsToTournament makes.
     */
    private Integer tournament_id;
    /**
     * These fields are boxed so that an absent value stays null instead of turning into 0.
     */
    private Integer score_for_bonus;
    private Integer player_won_coins;
    private Integer player_bonus_coins;

    /**
     * The checks run in order from 5 down to 1, and any status not listed yields 0. For example,
     * ENDED gives 1 and PENDING_FRIENDS_APPROVAL gives 3. game_status must be non-null, because
     * equals is called on it.
     */
    public int getStatus() {
        if (game_status.equals("RANDOM")) {
            return 5;
        }
        if (game_status.equals("PENDING_MY_APPROVAL")) {
            return 4;
        }
        if (game_status.equals("PENDING_FRIENDS_APPROVAL")) {
            return 3;
        }
        if (game_status.equals("PENDING_FIRST_MOVE")) {
            return 2;
        }
        if (game_status.equals("ENDED")) {
            return 1;
        }
        return 0;
    }


    /**
     * Each call returns a new comparator that ranks games by gameValue, so lower values come first
     * in an ascending sort.
     */
    public static Comparator<GameDTO> getStateComparator() {
        return new Comparator<GameDTO>() {
            @Override
            public int compare(GameDTO lhs, GameDTO rhs) {
                int left = gameValue(lhs);
                int right = gameValue(rhs);
                // Both values lie in 0..4, so the subtraction cannot overflow. For example, an
                // ended game (4) against a game on the player's turn (0) gives 4, which places the
                // ended game later.
                return left - right;
            }

            // order: own turn, opponent turn, waiting for friend, waiting for random, ended
            public int gameValue(GameDTO game) {
                // Statuses 1 and 5 are ranked before my_turn is checked, so the turn flag has no
                // effect on them. Otherwise, off the player's turn, status 3 gets 2 and any other
                // status gets 1. Any status on the player's turn, such as 4 or 2, gets 0.
                if (game.getStatus() == 1) {
                    return 4;
                }
                if (game.getStatus() == 5) {
                    return 3;
                }

                if (!game.isPlayersTurn()) {
                    if (game.getStatus() == 3) {
                        return 2;
                    }
                    return 1;
                }

                return 0;
            }
        };
    }

    public boolean belongsToTournament(){
        return this.tournament_id != null;
    }

    public String getType() {
        return type;
    }

    public int getRemainingTime() {
        return remaining_time;
    }

    public void setRemainingTime(int time) {
        this.remaining_time = time;
    }

    public boolean isPlayersTurn() {
        return my_turn;
    }

    public void setMyTurn(boolean myTurn) {
        this.my_turn = myTurn;
    }

    public void setMyMessageAlerts(int alerts) {
        this.my_message_alerts = alerts;
    }

    public int getMyMessageAlerts() {
        return my_message_alerts;
    }

    public int getUserPoints() {
        return my_score;
    }

    public void setMyScore(int points) {
        this.my_score = points;
    }

    public int getOpponentScore() {
        return opponent_score;
    }

    public void setOpponentScore(int points) {
        this.opponent_score = points;
    }

    public int getRemainingTiles() {
        return remaining_tiles;
    }

    public void setRemainingTiles(int tiles) {
        this.remaining_tiles = tiles;
    }

    public int getTurnsPlayed() {
        return turns_played;
    }

    public void setTurnsPlayed(int turns) {
        this.turns_played = turns;
    }

    public int getTurnsPassed() {
        return turns_passed;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGameStatus() {
        return game_status;
    }

    public void setGameStatus(String game_status) {
        this.game_status = game_status;
    }

    public String getCreated() {
        return created;
    }

    public String getEndedReason() {
        return ended_reason;
    }

    public void setEndedReason(String reason) {
        this.ended_reason = reason;
    }

    public boolean didWin() {
        return win;
    }

    public void setWin(boolean win) {
        this.win = win;
    }


    public PlayerDTO getOpponent() {
        return opponent;
    }

    public void setOpponent(PlayerDTO opponent) {
        this.opponent = opponent;
    }

    public TurnDTO getLastTurn() {
        return last_turn;
    }

    public void setLastTurn(TurnDTO turn) {
        this.last_turn = turn;
    }

    public String getBoardTiles() {
        return board_tiles;
    }

    public String getMyRackTiles() {
        return my_rack_tiles;
    }

    public String getExpirationDate() {
        return expiration_date;
    }

    public String getTag() {
        return tag;
    }

    public boolean canNudge() {
        return nudge;
    }

    public void setNudge(boolean nudge) {
        this.nudge = nudge;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public long getId() {
        return id;
    }

    public List<ExtraInfoDTO> getExtras() {
        return extras;
    }

    public String getDictionaryVersion() {
        return dictionary_version;
    }

    public Integer getScoreForBonus() {
        return score_for_bonus;
    }

    public void setScoreForBonus(Integer score_for_bonus) {
        this.score_for_bonus = score_for_bonus;
    }

    public Integer getPlayerWonCoins() {
        return player_won_coins;
    }

    public void setPlayerWonCoins(Integer player_won_coins) {
        this.player_won_coins = player_won_coins;
    }

    public Integer getPlayerBonusCoins() {
        return player_bonus_coins;
    }

    public void setPlayerBonusCoins(Integer player_bonus_coins) {
        this.player_bonus_coins = player_bonus_coins;
    }

    public String getPlacedRackBoardTiles(){
        return placed_rack_board_tiles;
    }

    public String getLanguageDistribution(){ return lang_distribution; }
}
