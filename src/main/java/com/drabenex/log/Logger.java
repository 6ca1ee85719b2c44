/*
 * Static pass-throughs to android.util.Log: debug calls Log.d, and error calls Log.e with the
 * throwable so its stack trace is logged.
 */
package com.drabenex.log;

import android.util.Log;

/**
 * Logging helper of the older modules.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
