/*
 * Builds the event for a gallery press. Its name is SOCIAL_CLICK_GALLERY, and the conversation
 * type, rendered by BaseEvent, is its one attribute, chat_type.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.useranalytics.UserInfoKey;

/**
 * The gallery button was pressed in a chat.
 */
public class SocialClickGalleryEvent extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.SOCIAL_CLICK_GALLERY;
    }

    public SocialClickGalleryEvent(ConversationType conversationType) {
        attributes.add("chat_type", getConversationTypeStringValue(conversationType));
    }
}
