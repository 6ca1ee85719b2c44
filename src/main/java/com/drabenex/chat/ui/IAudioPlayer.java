package com.drabenex.chat.ui;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.widget.AudioOnCompletionListener;

/**
 * The one audio player that the rows of a chat or gallery share. A clip is known by its local
 * file path.
 */
public interface IAudioPlayer {

    void playAudio(ChatMessage chatMessage, AudioOnCompletionListener audioOnCompletionListener);

    void pauseAudio();

    void resumeAudio(ChatMessage chatMessage);

    boolean isPlaying();

    boolean isPlaying(String mediaId);

    int getCurrentPosition(String mediaId);

    float getCurrentPercent(String mediaId);

    /**
     * A row was bound again to the clip resource; completion goes to its new listener.
     */
    void onNewItemListener(AudioOnCompletionListener audioOnCompletionListener, String resource);
}
