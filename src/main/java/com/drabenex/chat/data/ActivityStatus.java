package com.drabenex.chat.data;

/**
 * What a contact is doing in the chat: typing, chatting, away or long away.
 */
public enum ActivityStatus {
    WRITING,
    CHAT,
    AWAY,
    XA
}
