/*
 * Carries an older page read from the database; execute passes the list, as the same reference, to
 * onUserLoadedMoreLocalMessages on the listener.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.ChatMessage;
import java.util.ArrayList;

/**
 * An older page of messages was read from the database.
 */
public class BroadcastMessageOnMoreLocalLoaded extends BroadcastMessage {
    private ArrayList<ChatMessage> mMessages;

    public BroadcastMessageOnMoreLocalLoaded(ArrayList<ChatMessage> messages) {
        mMessages = messages;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onUserLoadedMoreLocalMessages(mMessages);
    }
}
