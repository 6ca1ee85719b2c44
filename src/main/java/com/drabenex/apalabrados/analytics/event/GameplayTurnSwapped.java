/*
 * Turn-change event that passes "swapped" to GameplayTurnChanged.
 */
package com.drabenex.apalabrados.analytics.event;

public class GameplayTurnSwapped extends GameplayTurnChanged {

    public GameplayTurnSwapped() {
        super("swapped");
    }
}
