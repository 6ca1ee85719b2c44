/*
 * Creates and fills the marker row shown above the first unread message, from the message at that
 * position.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.adapter.item.NewMessagesMarkerListItem;

/**
 * The marker above the first unread message.
 */
public class NewMessagesMarkerDelegateAdapter implements DelegateAdapterRecycler {

    @Override
    public View createView(ViewGroup parent) {
        return new NewMessagesMarkerListItem(parent.getContext());
    }

    /**
     * The cast assumes the view came from createView.
     */
    @Override
    public void populateView(View view, ChatMessage message) {
        ((NewMessagesMarkerListItem) view).showItem(message);
    }
}
