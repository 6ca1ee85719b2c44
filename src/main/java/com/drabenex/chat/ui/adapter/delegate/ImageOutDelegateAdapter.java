/*
 * Creates rows for images the user sent and fills them with each message. The screen's callbacks
 * are attached once, when the row is built.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chat.ui.adapter.item.ImageOutMessageListItem;

/**
 * An image of mine.
 */
public class ImageOutDelegateAdapter implements DelegateAdapterRecycler {

    private final IFragmentToListItemCallbacks mCallbacks;

    public ImageOutDelegateAdapter(IFragmentToListItemCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public View createView(ViewGroup parent) {
        ImageOutMessageListItem item = new ImageOutMessageListItem(parent.getContext());
        // Not repeated in populateView; recycled rows keep this listener.
        item.setListener(mCallbacks);
        return item;
    }

    /**
     * The cast assumes the view came from createView.
     */
    @Override
    public void populateView(View view, ChatMessage message) {
        ((ImageOutMessageListItem) view).showItem(message);
    }
}
