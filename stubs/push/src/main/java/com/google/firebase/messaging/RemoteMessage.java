// Stand-in for FCM's message (the Firebase client is served, but it needs Google Play services on the device and Google's push servers, neither of which can be had here): the payload of one push as string pairs.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : mBundle.keySet()) {
            if (!key.startsWith("google.")) {
                Object value = mBundle.get(key);
                if (value != null) {
                    data.put(key, value.toString());
                }
            }
        }
        return data;
    }

    public String getMessageId() {
        return mBundle.getString("google.message_id");
    }

    @Override
    public String toString() {
        return "RemoteMessage" + getData();
    }
}
