/*
 * Carries one received message; execute passes it unchanged to onMessageArrived, the listener
 * method for messages from other users.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.ChatMessage;

/**
 * A message from another user arrived.
 */
public class BroadcastMessageOnMessageArrived extends BroadcastMessage {
    private ChatMessage mMessage;

    public BroadcastMessageOnMessageArrived(ChatMessage message) {
        mMessage = message;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onMessageArrived(mMessage);
    }
}
