package com.drabenex.gamescommon.chat;

/**
 * Where a chat was opened from.
 */
public enum ChatSource {
    NEW_CHAT
}
