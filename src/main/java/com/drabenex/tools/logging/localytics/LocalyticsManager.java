/*
 * Wraps one LocalyticsSession. It is created with the application context and the app key from the
 * localytics_app_key string resource, and AnalyticsLogger opens it in onStart and closes it in
 * onStop.
 */
package com.drabenex.tools.logging.localytics;

import android.content.Context;

import com.drabenex.tools.R;
import com.localytics.android.LocalyticsSession;

import java.util.Map;

/**
 * Keeps one Localytics session: opened while a screen is shown, closed and uploaded when it goes.
 */
public class LocalyticsManager {

    private final LocalyticsSession mSession;

    public LocalyticsManager(Context context) {
        mSession = new LocalyticsSession(context.getApplicationContext(), context.getString(R.string.localytics_app_key));
    }

    public void open() {
        mSession.open();
    }

    public void close() {
        // Closing comes before upload, so the upload includes the session that just ended.
        mSession.close();
        mSession.upload();
    }

    /**
     * Tags an event with no attributes. AnalyticsLogger uses the two-argument form below.
     */
    public void tagEvent(String event) {
        mSession.tagEvent(event);
    }

    public void tagEvent(String event, Map<String, String> attributes) {
        mSession.tagEvent(event, attributes);
    }
}
