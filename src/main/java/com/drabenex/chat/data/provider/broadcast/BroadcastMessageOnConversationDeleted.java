/*
 * Carries the deleted conversation; each observer of ChatDataSourceObservable calls execute, which
 * passes the stored object on to onConversationDeleted.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.channel.Conversation;

/**
 * A conversation was deleted.
 */
public class BroadcastMessageOnConversationDeleted extends BroadcastMessage {
    private Conversation mConversation;

    public BroadcastMessageOnConversationDeleted(Conversation conversation) {
        mConversation = conversation;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onConversationDeleted(mConversation);
    }
}
