/*
 * Analytics labels for message kinds, with a conversion from the chat data type.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.data.ChatMessageType;

public enum MessageType {

    AUDIO("audio")
    , VIDEO("video")
    , TEXT("text")
    , IMAGE("image")
    , MULTI("multi")
    , EMPTY("empty")
    , OTHER("other");

    String value;

    MessageType(String value) {
        this.value = value;
    }

    /**
     * Only AUDIO, IMAGE, VIDEO and TEXT map through, and every other chat type, such as LOCATION
     * or FILE, yields OTHER. So MULTI and EMPTY never come from here.
     */
    public static MessageType from(ChatMessageType chatMessageType) {
        if (chatMessageType.equals(ChatMessageType.AUDIO)) return AUDIO;
        if (chatMessageType.equals(ChatMessageType.IMAGE)) return IMAGE;
        if (chatMessageType.equals(ChatMessageType.VIDEO)) return VIDEO;
        if (chatMessageType.equals(ChatMessageType.TEXT)) return TEXT;
        return OTHER;
    }
}
