/*
 * Creates and fills the message list's row for loading older messages, from the message at that
 * position.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.adapter.item.HasMoreListItem;

/**
 * The "load older messages" row.
 */
public class HasMoreMessageDelegateAdapter implements DelegateAdapterRecycler {

    @Override
    public View createView(ViewGroup parent) {
        return new HasMoreListItem(parent.getContext());
    }

    /**
     * The cast assumes the view came from createView.
     */
    @Override
    public void populateView(View view, ChatMessage message) {
        ((HasMoreListItem) view).showItem(message);
    }
}
