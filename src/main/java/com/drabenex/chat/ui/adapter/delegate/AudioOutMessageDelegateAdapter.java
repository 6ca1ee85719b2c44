/*
 * Builds and fills the message-list rows for audio messages the user sent. createView makes each
 * row once and wires it to the screen's callbacks; populateView then binds every message shown in
 * that row, passing along the player held here.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.IAudioPlayer;
import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chat.ui.adapter.item.AudioOutMessageListItem;

/**
 * An audio message of mine. Every audio row shares the screen's player.
 */
public class AudioOutMessageDelegateAdapter implements DelegateAdapterRecycler {

    private final IFragmentToListItemCallbacks mCallbacks;
    private final IAudioPlayer mAudioPlayer;

    public AudioOutMessageDelegateAdapter(IFragmentToListItemCallbacks callbacks, IAudioPlayer audioPlayer) {
        mCallbacks = callbacks;
        mAudioPlayer = audioPlayer;
    }

    @Override
    public View createView(ViewGroup parent) {
        AudioOutMessageListItem item = new AudioOutMessageListItem(parent.getContext());
        // Set once here and never in populateView, so a recycled row keeps the same listener.
        item.setListener(mCallbacks);
        return item;
    }

    /**
     * The cast assumes the view came from this adapter's createView.
     */
    @Override
    public void populateView(View view, ChatMessage message) {
        ((AudioOutMessageListItem) view).showItem(message, mAudioPlayer);
    }
}
