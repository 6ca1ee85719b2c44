/*
 * Holds the chat's analytics keys as shared constants. Each event class returns one of them from
 * getEventName; for example, a camera press reports SOCIAL_CLICK_CAMERA.
 */
package com.drabenex.chat.analytics;

import com.drabenex.useranalytics.UserInfoKey;

/**
 * Analytics keys of the chat. The string passed in is the key's recorded name.
 */
public class ChatUserInfoKeys extends UserInfoKey {

    /**
     * Keys with the Navigation prefix name screens being viewed, and those with the Social prefix
     * name actions taken in a chat.
     */
    public static final ChatUserInfoKeys NAVIGATION_VIEW_CHATS = new ChatUserInfoKeys("Navigation - View Chats");
    public static final ChatUserInfoKeys NAVIGATION_VIEW_CHAT_WINDOW = new ChatUserInfoKeys("Navigation - View Chat Window");
    public static final ChatUserInfoKeys NAVIGATION_VIEW_NEW_CHAT = new ChatUserInfoKeys("Navigation - View New Chat");
    public static final ChatUserInfoKeys NAVIGATION_VIEW_NEW_GROUP = new ChatUserInfoKeys("Navigation - View New Group");
    public static final ChatUserInfoKeys NAVIGATION_VIEW_SINGLE_CHAT_OPTIONS = new ChatUserInfoKeys("Navigation - View Single Chat Options");
    public static final ChatUserInfoKeys SOCIAL_CLICK_CAMERA = new ChatUserInfoKeys("Social - Click camera");
    public static final ChatUserInfoKeys SOCIAL_CLICK_GALLERY = new ChatUserInfoKeys("Social - Click gallery");
    /**
     * Reported by SocialClickLoadPreviousMessagesEvent along with the chat's type.
     */
    public static final ChatUserInfoKeys SOCIAL_CLICK_LOAD_PREVIOUS_MESSAGES = new ChatUserInfoKeys("Social - Click load previous messages");
    public static final ChatUserInfoKeys SOCIAL_COPY_MESSAGE = new ChatUserInfoKeys("Social - Copy message");
    public static final ChatUserInfoKeys SOCIAL_CREATE_GROUP_CHAT = new ChatUserInfoKeys("Social - Create group chat");
    /**
     * Used by SocialDeleteMessagesEvent. Copy and forward have their own keys, and all three
     * record the same count and type attributes.
     */
    public static final ChatUserInfoKeys SOCIAL_DELETE_MESSAGE = new ChatUserInfoKeys("Social - Delete message");
    public static final ChatUserInfoKeys SOCIAL_FORWARD_MESSAGE = new ChatUserInfoKeys("Social - Forward message");
    /**
     * Used by SocialSendMessageEvent, the only event shown that also records the message source
     * and whether the user is a friend.
     */
    public static final ChatUserInfoKeys SOCIAL_SEND_MESSAGE = new ChatUserInfoKeys("Social - Send message");
    public static final ChatUserInfoKeys SOCIAL_SINGLE_CHAT_OPTIONS = new ChatUserInfoKeys("Social - Single chat options");

    /**
     * Protected, so subclasses can declare further keys in the same form.
     */
    protected ChatUserInfoKeys(String key) {
        super(key);
    }
}
