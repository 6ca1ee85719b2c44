/*
 * Holds the friends panel's friends and suggested players, each as a list of pages of users with
 * its own has-more flag. That way one list can load further pages while the other is done. Setters
 * let the client replace pages or flags after decoding.
 */
package com.drabenex.gamescommon.datasource.dto;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.util.List;

/**
 * Pages of friends and of suggested players of the friends panel, and whether the server has
 * more of each.
 */
public class MessagingPanelDTO {

    /**
     * The outer list is the pages; each inner list holds the users of one page.
     */
    private List<List<UserDTO>> friends;
    private List<List<UserDTO>> suggested;
    private boolean has_more_friends;
    private boolean has_more_suggested;

    public List<List<UserDTO>> getFriends() {
        return friends;
    }

    public void setFriends(List<List<UserDTO>> friends) {
        this.friends = friends;
    }

    public List<List<UserDTO>> getSuggested() {
        return suggested;
    }

    public void setSuggested(List<List<UserDTO>> suggested) {
        this.suggested = suggested;
    }

    public boolean hasMoreFriends() {
        return has_more_friends;
    }

    public void setHasMoreFriends(boolean hasMoreFriends) {
        this.has_more_friends = hasMoreFriends;
    }

    public boolean hasMoreSuggested() {
        return has_more_suggested;
    }

    public void setHasMoreSuggested(boolean hasMoreSuggested) {
        this.has_more_suggested = hasMoreSuggested;
    }
}
