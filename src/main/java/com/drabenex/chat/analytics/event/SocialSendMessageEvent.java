package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.useranalytics.UserInfoKey;

import java.util.Locale;

/**
 * A message was sent: where it came from, its type, the chat's type and whether the interlocutor
 * is followed.
 */
public class SocialSendMessageEvent extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.SOCIAL_SEND_MESSAGE;
    }

    public SocialSendMessageEvent(MessageSource source, MessageType type, ConversationType conversationType, boolean isFavourite) {
        attributes.add("source", source.name().toLowerCase(Locale.US));
        attributes.add("message_type", type.value);
        attributes.add("chat_type", getConversationTypeStringValue(conversationType));
        setBooleanAttribute("is_friend", isFavourite);
    }
}
