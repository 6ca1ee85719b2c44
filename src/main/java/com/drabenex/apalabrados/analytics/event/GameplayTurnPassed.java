/*
 * Turn-change event that passes "passed" to GameplayTurnChanged.
 */
package com.drabenex.apalabrados.analytics.event;

public class GameplayTurnPassed extends GameplayTurnChanged {

    public GameplayTurnPassed() {
        super("passed");
    }
}
