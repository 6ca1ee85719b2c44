package com.drabenex.chat.widget;

import android.content.Context;
import android.widget.MediaController;

/**
 * The playback controls of the chat's video player.
 */
public class ChatMediaController extends MediaController {

    public ChatMediaController(Context context) {
        super(context);
    }
}
