/*
 * Kinds of chat list items, including non-message rows, each with a numeric code, a reverse lookup
 * and a mapping to analytics event types.
 */
package com.drabenex.chat.data;

import com.drabenex.gamescommon.analyticsevent.ChatEvent;

public enum ChatMessageType {
    /**
     * TEXT, IMAGE, VIDEO, LOCATION, AUDIO and FILE override asChatEventType with their own
     * analytics type.
     */
    TEXT {
        @Override
        public ChatEvent.ChatEventType asChatEventType() {
            return ChatEvent.ChatEventType.TEXT;
        }
    }, IMAGE {
        @Override
        public ChatEvent.ChatEventType asChatEventType() {
            return ChatEvent.ChatEventType.IMAGE;
        }
    }, VIDEO {
        @Override
        public ChatEvent.ChatEventType asChatEventType() {
            return ChatEvent.ChatEventType.VIDEO;
        }
    }, LOCATION {
        @Override
        public ChatEvent.ChatEventType asChatEventType() {
            return ChatEvent.ChatEventType.LOCATION;
        }
    }, AUDIO {
        @Override
        public ChatEvent.ChatEventType asChatEventType() {
            return ChatEvent.ChatEventType.AUDIO;
        }
    }, LINK, FILE {
        @Override
        public ChatEvent.ChatEventType asChatEventType() {
            return ChatEvent.ChatEventType.FILE;
        }
    }, EVENT, DATE, HAS_MORE, NEW_MESSAGES_MARK;

    /**
     * Codes run from 0 for TEXT through 10 for NEW_MESSAGES_MARK in declaration order, and TEXT
     * reaches 0 through default. A new constant not added here would also encode as 0.
     */
    public int getItnValue() {
        switch (this) {
            case IMAGE:
                return 1;
            case VIDEO:
                return 2;
            case LOCATION:
                return 3;
            case AUDIO:
                return 4;
            case LINK:
                return 5;
            case FILE:
                return 6;
            case EVENT:
                return 7;
            case DATE:
                return 8;
            case HAS_MORE:
                return 9;
            case NEW_MESSAGES_MARK:
                return 10;
            default:
                return 0;
        }
    }

    /**
     * Inverse of getItnValue for 0 to 10, e.g. 9 gives HAS_MORE. Any other value, such as -1 or
     * 11, falls back to TEXT, so an unknown code reads as text.
     */
    public static ChatMessageType forValue(int value) {
        switch (value) {
            case 0:
                return TEXT;
            case 1:
                return IMAGE;
            case 2:
                return VIDEO;
            case 3:
                return LOCATION;
            case 4:
                return AUDIO;
            case 5:
                return LINK;
            case 6:
                return FILE;
            case 7:
                return EVENT;
            case 8:
                return DATE;
            case 9:
                return HAS_MORE;
            case 10:
                return NEW_MESSAGES_MARK;
            default:
                return TEXT;
        }
    }

    /**
     * Default for the constants without their own body: LINK, EVENT, DATE, HAS_MORE and
     * NEW_MESSAGES_MARK all report TEXT.
     */
    public ChatEvent.ChatEventType asChatEventType() {
        return ChatEvent.ChatEventType.TEXT;
    }
}
