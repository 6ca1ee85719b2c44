package com.drabenex.gamescommon.datasource.dto;

import java.io.Serializable;
import java.util.Date;

public class MessageDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    Date date;

    /**
     * A missing date falls back to the current time, so callers never get null.
     */
    public Date getParsedDate() {
        if (date == null) {
            return new Date();
        }
        return date;
    }
}
