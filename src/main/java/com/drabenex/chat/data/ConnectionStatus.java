package com.drabenex.chat.data;

/**
 * Whether a contact's presence is available or not.
 */
public enum ConnectionStatus {
    ONLINE,
    OFFLINE
}
