/*
 * Carries a batch of changed messages; execute sends the whole list in one onMessagesUpdated call
 * instead of one onMessageUpdated per message.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.ChatMessage;
import java.util.ArrayList;

/**
 * Several messages changed.
 */
public class BroadcastMessageOnMessagesUpdated extends BroadcastMessage {
    private ArrayList<ChatMessage> mMessages;

    public BroadcastMessageOnMessagesUpdated(ArrayList<ChatMessage> messages) {
        mMessages = messages;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onMessagesUpdated(mMessages);
    }
}
