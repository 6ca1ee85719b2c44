/*
 * Creates rows for videos the user sent and fills them with each message. When a row is built it
 * gets two listeners: the screen's callbacks and the screen's video player. Binding a message only
 * passes the message.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chat.ui.IVideoPlayer;
import com.drabenex.chat.ui.adapter.item.VideoOutMessageListItem;
import com.drabenex.tools.imageloader.MemoryCacheV2;

/**
 * A video of mine.
 */
public class VideoOutMessageDelegateAdapter implements DelegateAdapterRecycler {

    private final IFragmentToListItemCallbacks mCallbacks;
    private final MemoryCacheV2 mMemoryCache;
    private final IVideoPlayer mVideoPlayer;

    public VideoOutMessageDelegateAdapter(IFragmentToListItemCallbacks callbacks, MemoryCacheV2 memoryCache, IVideoPlayer videoPlayer) {
        mCallbacks = callbacks;
        mMemoryCache = memoryCache;
        mVideoPlayer = videoPlayer;
    }

    @Override
    public View createView(ViewGroup parent) {
        VideoOutMessageListItem item = new VideoOutMessageListItem(parent.getContext());
        item.setListener(mCallbacks);
        // Both listeners are attached only here, so a recycled row keeps them for whatever message
        // it shows next.
        item.setVideoListener(mVideoPlayer);
        return item;
    }

    /**
     * The cast assumes the view came from createView; nothing besides the message is passed.
     */
    @Override
    public void populateView(View view, ChatMessage message) {
        ((VideoOutMessageListItem) view).showItem(message);
    }
}
