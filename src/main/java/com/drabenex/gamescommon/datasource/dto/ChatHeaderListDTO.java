package com.drabenex.gamescommon.datasource.dto;

import java.util.List;

/**
 * Pages of conversations of the friends panel, and whether the server has more.
 */
public class ChatHeaderListDTO {

    private List<List<ChatHeaderDTO>> chat_headers;
    private boolean has_more;

    public List<List<ChatHeaderDTO>> getChatHeaders() {
        return chat_headers;
    }

    public void setChatHeaders(List<List<ChatHeaderDTO>> chatHeaders) {
        this.chat_headers = chatHeaders;
    }

    public boolean hasMore() {
        return has_more;
    }

    public void setHasMore(boolean hasMore) {
        this.has_more = hasMore;
    }
}
