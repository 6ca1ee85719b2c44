package com.drabenex.gamescommon.datasource.dto;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

/**
 * One conversation of the friends panel: the other user, the last message and the unread count.
 */
public class ChatHeaderDTO {

    private UserDTO user;
    private String last_text;
    private int unread_count;

    public UserDTO getUser() {
        return user;
    }

    public String getLastText() {
        return last_text;
    }

    public int getUnreadCount() {
        return unread_count;
    }
}
