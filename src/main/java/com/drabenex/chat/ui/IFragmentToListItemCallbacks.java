package com.drabenex.chat.ui;

import com.drabenex.chat.data.ChatMessage;

/**
 * What a message row asks of the chat screen.
 */
public interface IFragmentToListItemCallbacks {

    void startMediaDownload(ChatMessage message);

    void startMediaUpload(ChatMessage message);

    void cancelMediaTransference(ChatMessage message);

    boolean isSelectedModeEnabled();
}
