/*
 * Feeds chat messages from ChatDataSource into a list by choosing a row renderer (DelegateAdapter)
 * for each row, keyed by a view type. getItemViewType maps a message's type, and for text messages
 * its sender, to a key; getView looks up the renderer under that key and passes it the message.
 * The renderers are built in afterInject, which must run after mContext is set because the text
 * renderers take it. refresh notifies list observers and then the optional ScrollCallback.
 */
package com.drabenex.chat.ui;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabenex.chat.data.ChatDataSource;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ChatAdapter extends BaseAdapter {

    /**
     * View type keys 0 to 4; each is also a key in the renderer map, and each must stay below
     * getViewTypeCount.
     */
    private static int MESSAGE_TYPE_SIMPLE_TEXT_IN = 0;
    private static int MESSAGE_TYPE_SIMPLE_TEXT_OUT = 1;
    private static int MESSAGE_TYPE_GAME_EVENT = 2;
    private static int MESSAGE_TYPE_DATE = 3;
    private static int MESSAGE_TYPE_NULL = 4;

    public interface ScrollCallback {
        void onDataSetChanged();
    }

    @RootContext
    Context mContext;

    @Bean
    ChatDataSource mChatDataSource;

    private LongSparseArray<DelegateAdapter> mDelegateAdapterSparseArray;
    private UserIconPopulator mUserIconPopulator;
    private ScrollCallback mScrollCallback;

    @AfterInject
    protected void afterInject() {
        mUserIconPopulator = new UserIconPopulator();
        initDelegates();
    }

    @Override
    public int getCount() {
        return mChatDataSource.getMessages().size();
    }

    @Override
    public ChatMessage getItem(int position) {
        // Returns null instead of throwing when the read fails, and an
        // ArrayIndexOutOfBoundsException also asks observers to redraw. A null item is later drawn
        // by the null-type renderer.
        ChatMessage item = null;
        try {
            item = (ChatMessage) mChatDataSource.getMessages().get(position);
        } catch (ArrayIndexOutOfBoundsException ex) {
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            item = null;
        }
        return item;
    }

    @Override
    public int getViewTypeCount() {
        // This is the number of registered renderers, 5, so every key from getItemViewType, 0 to
        // 4, is in range.
        return mDelegateAdapterSparseArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        if (getItem(position) == null) {
            itemViewType = MESSAGE_TYPE_NULL;
        } else {
            // Example: a TEXT message whose sender isIsMe gives 1, the outgoing renderer, and one
            // from anyone else gives 0. Unlisted types fall back to 0.
            switch (getItem(position).getType()) {
                case DATE:
                    itemViewType = MESSAGE_TYPE_DATE;
                    break;
                case TEXT:
                    itemViewType = getItem(position).getSender().isIsMe() ? MESSAGE_TYPE_SIMPLE_TEXT_OUT : MESSAGE_TYPE_SIMPLE_TEXT_IN;
                    break;
                case EVENT:
                    itemViewType = MESSAGE_TYPE_GAME_EVENT;
                    break;
                default:
                    itemViewType = MESSAGE_TYPE_SIMPLE_TEXT_IN;
                    break;
            }
        }
        return itemViewType;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when messages are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelegateAdapter delegateAdapter = mDelegateAdapterSparseArray.get(getItemViewType(position));
        // With no renderer for the key, convertView is returned unchanged.
        if (delegateAdapter != null) {
            convertView = delegateAdapter.getView(position, convertView, parent,
                    LayoutInflater.from(mContext), getItem(position));
        }
        return convertView;
    }

    private void initDelegates() {
        mDelegateAdapterSparseArray = new LongSparseArray<DelegateAdapter>();
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_SIMPLE_TEXT_IN, new SimpleTextInDelegateAdapter(mUserIconPopulator, mContext));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_SIMPLE_TEXT_OUT, new SimpleTextOutDelegateAdapter(mContext));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_GAME_EVENT, new GameEventDelegateAdapter());
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_DATE, new DateSectionDelegateAdapter());
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_NULL, new NullTypeDelegateAdapter());
    }

    public void refresh() {
        notifyDataSetChanged();
        // Observers are notified first, so the callback runs after the list has the new data.
        if(mScrollCallback != null) {
            mScrollCallback.onDataSetChanged();
        }
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.mScrollCallback = scrollCallback;
    }
}
