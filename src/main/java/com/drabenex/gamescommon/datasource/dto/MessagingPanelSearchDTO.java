/*
 * Holds one search result of the friends panel as three flat lists plus a flag. Every field has a
 * getter and a setter, so the client can build or adjust results itself.
 */
package com.drabenex.gamescommon.datasource.dto;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.util.List;

/**
 * Result of a friends-panel search: the matching conversations, friends and suggested players,
 * and whether the server is still being searched.
 */
public class MessagingPanelSearchDTO {

    /**
     * A flat list, unlike the paged chat headers of ChatHeaderListDTO; each entry pairs a user
     * with the last text and unread count.
     */
    private List<ChatHeaderDTO> chat_headers;
    private List<UserDTO> friends;
    private List<UserDTO> suggested;
    private boolean searching_on_server;

    public List<ChatHeaderDTO> getChatHeaders() {
        return chat_headers;
    }

    public void setChatHeaders(List<ChatHeaderDTO> chatHeaders) {
        this.chat_headers = chatHeaders;
    }

    public List<UserDTO> getFriends() {
        return friends;
    }

    public void setFriends(List<UserDTO> friends) {
        this.friends = friends;
    }

    public List<UserDTO> getSuggested() {
        return suggested;
    }

    public void setSuggested(List<UserDTO> suggested) {
        this.suggested = suggested;
    }

    public boolean isSearchingOnServer() {
        return searching_on_server;
    }

    public void setSearchingOnServer(boolean searchingOnServer) {
        this.searching_on_server = searchingOnServer;
    }
}
