/*
 * Base for chat analytics events. Each subclass names its event key and fills the shared
 * attributes bag, usually in its constructor, and callers read the bag back through getAttributes.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.data.ConversationType;
import com.drabenex.useranalytics.UserInfoAttributes;
import com.drabenex.useranalytics.UserInfoKey;

public abstract class BaseEvent {

    UserInfoAttributes attributes = new UserInfoAttributes();

    public abstract UserInfoKey getEventName();

    public UserInfoAttributes getAttributes() {
        return attributes;
    }

    /**
     * Booleans are stored as 1 or 0.
     */
    protected void setBooleanAttribute(String key, boolean value) {
        attributes.add(key, value ? 1 : 0);
    }
    /**
     * Maps GROUP to "group", SINGLE to "single" and anything else to "undefined". The argument
     * must be non-null because equals is called on it.
     */
    protected String getConversationTypeStringValue(ConversationType conversationType) {
        String result = "undefined";
        if (conversationType.equals(ConversationType.GROUP)) {
            result = "group";
        } else if (conversationType.equals(ConversationType.SINGLE)) {
            result = "single";
        }
        return result;
    }
}
