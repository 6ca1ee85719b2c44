/*
 * Every logging method checks the static sDebug flag first, so nothing reaches android.util.Log
 * until setDebug(true) has been called. Each overload passes its level, tag, message and optional
 * throwable straight through.
 */
package com.drabenex.utils;

import android.util.Log;

/**
 * Log facade: messages go to android.util.Log only while debug logging is on
 * (StaticConfiguration.init sets it).
 */
public class Logger {

    /**
     * The flag is static and off by default, so one value controls logging for the whole process.
     */
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        if (sDebug) Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable tr) {
        if (sDebug) Log.d(tag, String.valueOf(message), tr);
    }

    public static void i(String tag, String message) {
        if (sDebug) Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, String message, Throwable tr) {
        if (sDebug) Log.i(tag, String.valueOf(message), tr);
    }

    public static void e(String tag, String message) {
        if (sDebug) Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable tr) {
        if (sDebug) Log.e(tag, String.valueOf(message), tr);
    }
}
