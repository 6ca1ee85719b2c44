/*
 * Carries the fields of a new-game request through plain getters and setters, with no checks on
 * any value. The opponent starts as an empty UserDTO rather than null, so the null case in the
 * class comment only arises after setOpponent(null).
 */
package com.drabenex.apalabrados.datasource.dto;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

/**
 * Body of a new-game request. A null opponent asks the server for a random one.
 */
public class PostNewGameDTO {

    private String language;
    private boolean smart_ready;
    /**
     * Non-null by default, and each instance gets its own UserDTO.
     */
    private UserDTO opponent = new UserDTO();
    private String type;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean getSmart_ready() {
        return smart_ready;
    }

    public void setSmart_ready(boolean smart_ready) {
        this.smart_ready = smart_ready;
    }

    public UserDTO getOpponent() {
        return opponent;
    }

    public void setOpponent(UserDTO opponent) {
        this.opponent = opponent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
