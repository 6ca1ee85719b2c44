/*
 * Base for analytics events: each subclass supplies its event key and fills the shared attribute
 * set, mostly in its constructor.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.useranalytics.UserInfoAttributes;
import com.drabenex.useranalytics.UserInfoKey;

public abstract class BaseEvent {

    UserInfoAttributes attributes = new UserInfoAttributes();

    public abstract UserInfoKey getEventName();

    public UserInfoAttributes getAttributes() {
        return attributes;
    }

    /**
     * Booleans are stored as 1 for true and 0 for false.
     */
    protected void setBooleanAttribute(String name, boolean value) {
        attributes.add(name, value ? 1 : 0);
    }
}
