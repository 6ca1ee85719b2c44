/*
 * Builds the event sent when earlier messages are requested. Its name is
 * SOCIAL_CLICK_LOAD_PREVIOUS_MESSAGES, and its single attribute, chat_type, holds the conversation
 * type as BaseEvent renders it.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.useranalytics.UserInfoKey;

/**
 * Older messages were asked for in a chat.
 */
public class SocialClickLoadPreviousMessagesEvent extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.SOCIAL_CLICK_LOAD_PREVIOUS_MESSAGES;
    }

    public SocialClickLoadPreviousMessagesEvent(ConversationType conversationType) {
        attributes.add("chat_type", getConversationTypeStringValue(conversationType));
    }
}
