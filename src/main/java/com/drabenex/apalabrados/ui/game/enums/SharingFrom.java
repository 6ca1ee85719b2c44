package com.drabenex.apalabrados.ui.game.enums;

/**
 * Where a share was started, with the value tagged in the share event.
 */
public enum SharingFrom {
    BUTTON("share_btn"),
    AFTER_PLAY("after_play"),
    CONFIRM_PLAY("confirm_play"),
    DASHBOARD("dashboard");

    private final String shareEvent;

    SharingFrom(String shareEvent) {
        this.shareEvent = shareEvent;
    }

    public String getShareEvent() {
        return shareEvent;
    }
}
