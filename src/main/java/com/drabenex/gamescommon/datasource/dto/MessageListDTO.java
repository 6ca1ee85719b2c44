package com.drabenex.gamescommon.datasource.dto;

import java.util.List;

/**
 * Messages of a conversation as the server sends them.
 */
public class MessageListDTO {

    private List<MessageDTO> list;

    public List<MessageDTO> getList() {
        return list;
    }
}
