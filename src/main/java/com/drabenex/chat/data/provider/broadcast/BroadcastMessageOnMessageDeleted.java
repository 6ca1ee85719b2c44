package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.ChatMessage;

import java.util.ArrayList;

/**
 * One message or a list of messages was deleted; the listener gets the form it was made with.
 */
public class BroadcastMessageOnMessageDeleted extends BroadcastMessage {
    private ChatMessage mMessage;
    private ArrayList<ChatMessage> mMessages;

    public BroadcastMessageOnMessageDeleted(ChatMessage message) {
        mMessage = message;
    }

    public BroadcastMessageOnMessageDeleted(ArrayList<ChatMessage> messages) {
        mMessages = messages;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        if (mMessages != null) {
            broadcastListener.onMessageDeleted(mMessages);
        } else {
            broadcastListener.onMessageDeleted(mMessage);
        }
    }
}
