package com.drabenex.apalabrados.ui.game.enums;

/**
 * Parts of the image URLs used when sharing a game.
 */
public enum Images {
    BASE("http://images.wordgame.example/"),
    FB_FILE("facebookSmall.png"),
    WIN("/share_win.png"),
    LOSE("/share_lose.png"),
    PASS("/share_pass.png"),
    SWAP("/share_swap.png");

    private final String value;

    Images(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
