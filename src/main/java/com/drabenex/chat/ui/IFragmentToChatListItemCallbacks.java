package com.drabenex.chat.ui;

/**
 * What a conversation row asks of the chat list.
 */
public interface IFragmentToChatListItemCallbacks {

    void avatarClicked(long userId);
}
