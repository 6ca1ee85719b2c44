package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;

/**
 * Builds and fills the row of one view type of the message list.
 */
public interface DelegateAdapterRecycler {

    View createView(ViewGroup parent);

    void populateView(View view, ChatMessage message);
}
