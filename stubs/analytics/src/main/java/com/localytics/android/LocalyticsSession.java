// Stand-in for the Localytics SDK (not served by the registry): keeps tagged events of the open session and writes them to the device log on upload.
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalyticsSession {

    private static final String TAG = "Localytics";

    private final String mAppKey;
    private final List<String> mPending = new ArrayList<String>();
    private boolean mOpen;

    public LocalyticsSession(Context context, String appKey) {
        mAppKey = appKey;
    }

    public synchronized void open() {
        mOpen = true;
    }

    public synchronized void close() {
        mOpen = false;
    }

    public void tagEvent(String event) {
        tagEvent(event, new HashMap<String, String>());
    }

    public synchronized void tagEvent(String event, Map<String, String> attributes) {
        if (!mOpen) {
            Log.w(TAG, "event outside a session: " + event);
        }
        mPending.add(event + " " + attributes);
    }

    public synchronized void upload() {
        for (String event : mPending) {
            Log.i(TAG, "event " + event);
        }
        mPending.clear();
    }
}
