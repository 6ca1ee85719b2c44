/*
 * Carries a list of changed conversations as one broadcast; execute passes the same list reference
 * to onConversationsUpdated rather than calling onConversationUpdated for each item.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.channel.Conversation;
import java.util.ArrayList;

/**
 * Several conversations changed.
 */
public class BroadcastMessageOnConversationsUpdated extends BroadcastMessage {
    private ArrayList<Conversation> mConversations;

    public BroadcastMessageOnConversationsUpdated(ArrayList<Conversation> conversations) {
        mConversations = conversations;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onConversationsUpdated(mConversations);
    }
}
