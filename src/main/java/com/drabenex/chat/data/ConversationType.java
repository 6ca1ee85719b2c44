package com.drabenex.chat.data;

/**
 * The server's conversation type; its text is read back with valueOf.
 */
public enum ConversationType {
    SINGLE,
    GROUP,
    UNDEFINED
}
