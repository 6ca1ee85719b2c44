/*
 * Carries one contact; execute passes the stored reference to onContactUpdated, so listeners get
 * the very object given to the constructor, null included.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.identity.BaseContact;

/**
 * A contact changed its status, presence or data.
 */
public class BroadcastMessageOnContactUpdated extends BroadcastMessage {
    private BaseContact mContact;

    public BroadcastMessageOnContactUpdated(BaseContact contact) {
        mContact = contact;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onContactUpdated(mContact);
    }
}
