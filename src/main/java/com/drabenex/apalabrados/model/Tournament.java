/*
 * Holds one tournament's standing for the player: id, name, pending games, current round, next
 * round date, elimination flag and a tag. The getters return the fields unchanged, with the int
 * counts boxed to Integer.
 */
package com.drabenex.apalabrados.model;

import java.util.Date;

public class Tournament {

    private Integer id;
    private String name;
    private int games_pending;
    private int current_round;
    private Date next_round;
    private boolean is_eliminated;
    /**
     * Defaults to empty text rather than null.
     */
    private String tag = "";

    public Integer getId() {
        return id;
    }

    public Integer getGamesPending() {
        return games_pending;
    }

    public Integer getCurrentRound() {
        return current_round;
    }

    public String getName() {
        return name;
    }

    public Date getNextRound() {
        return next_round;
    }

    public boolean isEliminated() {
        return is_eliminated;
    }

    /**
     * The tournament's sponsor tag, as games carry it: it picks the tournament's ad.
     */
    public String getTag() {
        return tag;
    }
}
