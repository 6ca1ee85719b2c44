package com.drabenex.apalabrados.ui.game.enums;

/**
 * Animation durations of the game screen, in milliseconds.
 */
public enum Duration {
    BADGE(1500),
    FADE(255),
    INITIAL_WAIT(375),
    RECALL(400),
    STAY(100);

    private final Integer value;

    Duration(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
