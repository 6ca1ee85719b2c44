package com.drabenex.chat.widget;

import android.media.MediaPlayer;

/**
 * Told when an audio clip ends, or when another clip takes the player and its row must stop its
 * animation.
 */
public interface AudioOnCompletionListener extends MediaPlayer.OnCompletionListener {

    void stopAnimation();
}
