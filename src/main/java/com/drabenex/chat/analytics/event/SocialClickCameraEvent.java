/*
 * Builds the analytics event for a camera press: getEventName returns SOCIAL_CLICK_CAMERA, and the
 * constructor records the conversation type, as text from BaseEvent, under chat_type.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.useranalytics.UserInfoKey;

/**
 * The camera button was pressed in a chat.
 */
public class SocialClickCameraEvent extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.SOCIAL_CLICK_CAMERA;
    }

    public SocialClickCameraEvent(ConversationType conversationType) {
        attributes.add("chat_type", getConversationTypeStringValue(conversationType));
    }
}
