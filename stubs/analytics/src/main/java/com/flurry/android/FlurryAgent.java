// Stand-in for the Flurry SDK (not served by the registry): records sessions and events in the device log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "Flurry";
    private static int sSessions;

    public static synchronized void onStartSession(Context context) {
        sSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (sSessions > 0) {
            sSessions--;
        }
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }
}
