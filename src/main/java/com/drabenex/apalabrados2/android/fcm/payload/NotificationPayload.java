/*
 * Base for notification payloads: keeps the type string given at construction and requires each
 * subclass to render itself as JSON.
 */
package com.drabenex.apalabrados2.android.fcm.payload;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationPayload {

    private final String type;

    public NotificationPayload(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract JSONObject toJson() throws JSONException;

}
