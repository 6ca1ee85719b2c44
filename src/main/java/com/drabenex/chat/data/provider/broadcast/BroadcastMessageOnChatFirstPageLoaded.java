package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.ChatMessage;
import java.util.ArrayList;

/**
 * The first page of the open conversation was read from the database.
 */
public class BroadcastMessageOnChatFirstPageLoaded extends BroadcastMessage {
    private ArrayList<ChatMessage> mMessages;

    public BroadcastMessageOnChatFirstPageLoaded(ArrayList<ChatMessage> messages) {
        mMessages = messages;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onChatLoaded(mMessages);
    }
}
