package com.drabenex.apalabrados.ui.game.enums;

/**
 * What is shared: the whole game or the last play.
 */
public enum ShareType {
    GAME, PLAY
}
