/*
 * Creates rows for text messages the user sent and fills them with each message. The callbacks go
 * into the row's constructor.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chat.ui.adapter.item.TextOutMessageListItem;

/**
 * A text message of mine.
 */
public class TextOutMessageDelegateAdapter implements DelegateAdapterRecycler {

    private final IFragmentToListItemCallbacks mCallbacks;

    public TextOutMessageDelegateAdapter(IFragmentToListItemCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Callbacks are fixed at construction; populateView only changes the message shown.
        return new TextOutMessageListItem(parent.getContext(), mCallbacks);
    }

    /**
     * The cast assumes the view came from createView.
     */
    @Override
    public void populateView(View view, ChatMessage message) {
        ((TextOutMessageListItem) view).showItem(message);
    }
}
