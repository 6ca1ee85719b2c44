/*
 * Builds the forward event, recording the count of forwarded messages and, through typeOf, the
 * single type they share.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.useranalytics.UserInfoKey;

import java.util.ArrayList;

/**
 * Messages were forwarded. The type is the one type they share, "multi" when they differ, "empty" for none.
 */
public class SocialForwardMessagesEvent extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.SOCIAL_FORWARD_MESSAGE;
    }

    public SocialForwardMessagesEvent(ArrayList<ChatMessage> messages) {
        attributes.add("messages", messages.size());
        attributes.add("message_type", typeOf(messages).value);
    }

    /**
     * Starts from EMPTY as "none seen", takes the first type met, and returns MULTI as soon as a
     * later message differs. For example, A, A gives A, and A, B gives MULTI at the second
     * message.
     */
    static MessageType typeOf(ArrayList<ChatMessage> messages) {
        MessageType type = MessageType.EMPTY;
        for (ChatMessage message : messages) {
            MessageType current = MessageType.from(message.getType());
            if (type == MessageType.EMPTY) {
                type = current;
            } else if (type != current) {
                return MessageType.MULTI;
            }
        }
        return type;
    }
}
