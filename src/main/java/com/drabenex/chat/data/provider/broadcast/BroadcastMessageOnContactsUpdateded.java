/*
 * Carries a list of contacts; execute hands the same list reference, not a copy, to
 * onContactsUpdated, so later changes to that list reach listeners.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.identity.BaseContact;
import java.util.ArrayList;

/**
 * The server sent new data for these contacts.
 */
public class BroadcastMessageOnContactsUpdateded extends BroadcastMessage {
    private ArrayList<BaseContact> mContacts;

    public BroadcastMessageOnContactsUpdateded(ArrayList<BaseContact> contacts) {
        mContacts = contacts;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onContactsUpdated(mContacts);
    }
}
