/*
 * Creates rows for text messages from other users and fills them with each message. The callbacks
 * go into the row's constructor.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chat.ui.adapter.item.TextInMessageListItem;

/**
 * A text message from another user.
 */
public class TextInMessageDelegateAdapter implements DelegateAdapterRecycler {

    private final IFragmentToListItemCallbacks mCallbacks;

    public TextInMessageDelegateAdapter(IFragmentToListItemCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Callbacks are fixed at construction; populateView only changes the message shown.
        return new TextInMessageListItem(parent.getContext(), mCallbacks);
    }

    /**
     * The cast assumes the view came from createView.
     */
    @Override
    public void populateView(View view, ChatMessage message) {
        ((TextInMessageListItem) view).showItem(message);
    }
}
