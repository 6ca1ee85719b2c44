package com.drabenex.gamescommon.datasource.dto;

/**
 * Settings the server sends to the app: the config version and the refresh times (in seconds)
 * of the friends panel's lists.
 */
public class AppConfigDTO {

    private int version;
    private long friends_panel_friends_ttl;
    private long friends_panel_chats_ttl;

    public int getVersion() {
        return version;
    }

    public long getFriendsPanelFriendsTTL() {
        return friends_panel_friends_ttl;
    }

    public long getFriendsPanelChatsTTL() {
        return friends_panel_chats_ttl;
    }
}
