/*
 * Turn-change event that passes "played" to GameplayTurnChanged.
 */
package com.drabenex.apalabrados.analytics.event;

public class GameplayTurnPlayed extends GameplayTurnChanged {

    public GameplayTurnPlayed() {
        super("played");
    }
}
