package com.drabenex.apalabrados.ui.game.enums;

/**
 * The extras a player can buy in a game.
 */
public enum Extras {
    VALIDATOR, WORD_DEFINITION, STOCK_PILE, SKIN
}
