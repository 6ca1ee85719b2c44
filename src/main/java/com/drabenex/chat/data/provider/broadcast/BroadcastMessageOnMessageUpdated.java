/*
 * Carries one changed message; execute calls onMessageUpdated with the stored reference, so the
 * listener sees the message's current fields.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.ChatMessage;

/**
 * A message changed (state, transfer progress, file).
 */
public class BroadcastMessageOnMessageUpdated extends BroadcastMessage {
    private ChatMessage mMessage;

    public BroadcastMessageOnMessageUpdated(ChatMessage message) {
        mMessage = message;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onMessageUpdated(mMessage);
    }
}
