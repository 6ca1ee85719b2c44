/*
 * Decides when to ask for a rating: significant events raise a counter, each prompt raises the
 * checkpoint, and a prompt is due once the counter reaches it. initialize must run before any
 * other method because all of them read the static preferences.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small class for managing rating notification triggering logic considering
 * the app usage by the user.
 */
public final class UsageLogger {

    /** Simple shared preferences wrapper to handle the count. */
    private static SharedPreferences _preferences;


    public static void initialize(Context context) {
        _preferences = context.getSharedPreferences("AppUsageLogger", Context.MODE_PRIVATE);
    }

    public static void notifySignificantEvent() {
        boolean isCountActive = _preferences.getBoolean("is_count_active", true);
        if (isCountActive) {
            int counter = _preferences.getInt("event_count", 0);
            counter++;
            // commit writes synchronously, so the count is stored before the call returns.
            _preferences.edit().putInt("event_count", counter).commit();
        }
    }

    public static void notifyPrompt() {
        boolean isCountActive = _preferences.getBoolean("is_count_active", true);
        if (isCountActive) {
            int nextCheckpoint = _preferences.getInt("next_checkpoint", 10);
            nextCheckpoint = nextCheckpoint + (nextCheckpoint * 2); // 10, 30, 90, 270, 810...
            _preferences.edit().putInt("next_checkpoint", nextCheckpoint).commit();
        }
    }

    public static boolean isPromptTime() {
        boolean isCountActive = _preferences.getBoolean("is_count_active", true);
        if (isCountActive) {
            int eventCount = _preferences.getInt("event_count", 0);
            int nextCheckpoint = _preferences.getInt("next_checkpoint", 10);
            return eventCount >= nextCheckpoint;
        } else {
            return false;
        }
    }

    /**
     * Stops counting and prompting; nothing in this class turns counting back on. Returns whether
     * the write succeeded.
     */
    public static boolean disable() {
        return _preferences.edit().putBoolean("is_count_active", false).commit();
    }
}
