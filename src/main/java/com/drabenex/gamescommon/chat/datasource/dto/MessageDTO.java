package com.drabenex.gamescommon.chat.datasource.dto;

/**
 * One message of a game's chat: its text and the id of the user who wrote it. The date and its
 * fallback come from the common message DTO.
 */
public class MessageDTO extends com.drabenex.gamescommon.datasource.dto.MessageDTO {

    private static final long serialVersionUID = 2L;

    private String message;
    private Long userId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
