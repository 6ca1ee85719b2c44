/*
 * Each constant keeps the tag string given to its constructor and returns it through getValue; all
 * six strings differ.
 */
package com.drabenex.apalabrados.ui.game.enums;

/**
 * Fragment tags of the dialogs that the game screen opens.
 */
public enum DialogTag {
    DICTIONARY("dictionary_dialog"),
    GET_DICTIONARY("get_dictionary_dialog"),
    GET_STOCKPILE("get_stock_pile_dialog"),
    GET_VALIDATOR("get_validator_dialog"),
    GET_VIDEO_VALIDATOR("get_video_validator_dialog"),
    STOCKPILE("stock_pile_dialog");

    private final String value;

    DialogTag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
