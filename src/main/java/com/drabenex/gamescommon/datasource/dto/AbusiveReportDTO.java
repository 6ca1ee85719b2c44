/*
 * Has only setters and no getters, so its values leave the object only by field access, such as
 * serialization under the field names reporter_id and abuser_id.
 */
package com.drabenex.gamescommon.datasource.dto;

import java.util.Date;

/**
 * A report of abuse that one user files against another.
 */
public class AbusiveReportDTO {

    /**
     * Each reason has a fixed id from 1 to 4. The report's reason field is a String, though, so
     * the caller picks the text to store.
     */
    public enum Reason {
        INAPPROPRIATE_PICTURE(1), CHEATER(2), CHAT_AGRESSION(3), OTHER(4);

        private final int id;

        Reason(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private String text;
    private long reporter_id;
    private long abuser_id;
    private String reason;
    private Date date;

    public void setText(String text) {
        this.text = text;
    }

    public void setReporterId(long reporterId) {
        this.reporter_id = reporterId;
    }

    public void setAbuserId(long abuserId) {
        this.abuser_id = abuserId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
