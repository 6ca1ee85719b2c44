/*
 * Lists conversations from mChatDataSource using a single row renderer. Every row reports view
 * type 0, and initDelegates registers the conversation renderer under key 0, so getView finds it.
 * A failed read in getItem returns null, and an ArrayIndexOutOfBoundsException also triggers
 * notifyDataSetChanged.
 */
package com.drabenex.chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.db.Conversation;
import com.drabenex.chat.ui.adapter.BaseListAdapter;

import org.androidannotations.annotations.EBean;

@EBean
public class ConversationsAdapter extends BaseListAdapter {

    @Override
    public int getCount() {
        // The count is read again from the data source on each call.
        return mChatDataSource.getConversations().size();
    }

    @Override
    public Conversation getItem(int position) {
        Conversation item = null;
        try {
            item = (Conversation) mChatDataSource.getConversations().get(position);
        } catch (ArrayIndexOutOfBoundsException ex) {
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            item = null;
        }
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelegateAdapter delegateAdapter = mDelegateAdapterSparseArray.get(getItemViewType(position));
        if (delegateAdapter != null) {
            convertView = delegateAdapter.getView(position, convertView, parent,
                    LayoutInflater.from(mContext), getItem(position));
        }
        return convertView;
    }

    @Override
    protected void initDelegates() {
        // The base runs first; the put below relies on it having created
        // mDelegateAdapterSparseArray and mUserIconPopulator.
        super.initDelegates();
        mDelegateAdapterSparseArray.put(0L, new ConversationItemDelegateAdapter(mUserIconPopulator, mContext));
    }

}
