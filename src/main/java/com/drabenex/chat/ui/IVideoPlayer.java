package com.drabenex.chat.ui;

import com.drabenex.chat.data.ChatMessage;

/**
 * Plays the video of a message row.
 */
public interface IVideoPlayer {

    void playVideo(ChatMessage message);
}
