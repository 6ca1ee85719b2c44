/*
 * Produces the chat list's conversation rows, reusing a recycled row when it is of the right
 * class. Each row is filled with its conversation and with one conversations manager that this
 * adapter looks up once and hands to every row.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.ui.IFragmentToChatListItemCallbacks;
import com.drabenex.chat.ui.adapter.item.ConversationListItem;

/**
 * One conversation row of the chat list.
 */
public class ConversationItemDelegateAdapter implements DelegateAdapter<Conversation> {

    private final Context mContext;
    private final IFragmentToChatListItemCallbacks mListener;
    private final ConversationsManager mConversationsManager;

    public ConversationItemDelegateAdapter(Context context, IFragmentToChatListItemCallbacks listener) {
        mContext = context;
        mListener = listener;
        // Fetched once in the constructor, not on each getView call.
        mConversationsManager = ConversationsManager_.getInstance_(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Conversation item) {
        ConversationListItem view;
        // Only a ConversationListItem is reused; null or any other view gets a new row built with
        // the stored context and listener.
        if (convertView instanceof ConversationListItem) {
            view = (ConversationListItem) convertView;
        } else {
            view = new ConversationListItem(mContext, mListener);
        }
        // A null item leaves the row untouched, so a recycled row still shows the conversation it
        // last held.
        if (item != null) {
            view.showItem(item, mConversationsManager);
        }
        return view;
    }
}
