/*
 * Carries the message the user sent; execute passes it, unchanged, to onUserSentAMessage on the
 * listener.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.ChatMessage;

/**
 * The user sent a message.
 */
public class BroadcastMessageUserSentAMessage extends BroadcastMessage {
    private ChatMessage mMessage;

    public BroadcastMessageUserSentAMessage(ChatMessage message) {
        mMessage = message;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onUserSentAMessage(mMessage);
    }
}
