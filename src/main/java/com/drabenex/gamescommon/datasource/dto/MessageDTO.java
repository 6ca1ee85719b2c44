/*
 * Serializable chat message made of a date, the text and a sender id.
 */
package com.drabenex.gamescommon.datasource.dto;

import java.io.Serializable;
import java.util.Date;

public class MessageDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    Date date;
    String message;
    Long user_id;

    /**
     * A missing date yields a new Date of the current moment on every call, so two calls can
     * return different times.
     */
    public Date getParsedDate() {
        if (date == null) {
            return new Date();
        }
        return date;
    }

    public String getMessage() {
        return message;
    }

    public Long getUserId() {
        return user_id;
    }
}
