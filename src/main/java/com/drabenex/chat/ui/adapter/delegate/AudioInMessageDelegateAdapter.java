/*
 * Builds and fills the message-list rows for audio messages from other users. createView makes
 * each row once and wires it to the screen's callbacks; populateView then binds every message
 * shown in that row, passing along the player held here.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.IAudioPlayer;
import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chat.ui.adapter.item.AudioInMessageListItem;

/**
 * An audio message from another user. Every audio row shares the screen's player.
 */
public class AudioInMessageDelegateAdapter implements DelegateAdapterRecycler {

    private final IFragmentToListItemCallbacks mCallbacks;
    private final IAudioPlayer mAudioPlayer;

    public AudioInMessageDelegateAdapter(IFragmentToListItemCallbacks callbacks, IAudioPlayer audioPlayer) {
        mCallbacks = callbacks;
        mAudioPlayer = audioPlayer;
    }

    @Override
    public View createView(ViewGroup parent) {
        AudioInMessageListItem item = new AudioInMessageListItem(parent.getContext());
        // The listener is set only at creation and populateView never resets it, so a recycled row
        // keeps it.
        item.setListener(mCallbacks);
        return item;
    }

    /**
     * The cast assumes the view came from this adapter's createView.
     */
    @Override
    public void populateView(View view, ChatMessage message) {
        ((AudioInMessageListItem) view).showItem(message, mAudioPlayer);
    }
}
