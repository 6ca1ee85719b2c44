/*
 * Creates and fills the date separator rows of the message list from the message at that position.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.adapter.item.DateSeparatorListItem;

/**
 * The date separator between days of messages.
 */
public class DateSectionDelegateAdapter implements DelegateAdapterRecycler {

    @Override
    public View createView(ViewGroup parent) {
        return new DateSeparatorListItem(parent.getContext());
    }

    /**
     * The cast assumes the view came from createView.
     */
    @Override
    public void populateView(View view, ChatMessage message) {
        ((DateSeparatorListItem) view).showItem(message);
    }
}
