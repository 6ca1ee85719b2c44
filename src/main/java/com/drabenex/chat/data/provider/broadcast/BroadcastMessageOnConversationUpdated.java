/*
 * Carries one changed conversation; execute calls only onConversationUpdated on the listener,
 * passing the object given to the constructor.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.channel.Conversation;

/**
 * A conversation changed.
 */
public class BroadcastMessageOnConversationUpdated extends BroadcastMessage {
    private Conversation mConversation;

    public BroadcastMessageOnConversationUpdated(Conversation conversation) {
        mConversation = conversation;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onConversationUpdated(mConversation);
    }
}
