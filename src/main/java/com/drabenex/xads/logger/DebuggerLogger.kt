package com.drabenex.xads.logger

import android.util.Log

/**
 * Writes the log lines to logcat; added in debug builds only.
 */
object DebuggerLogger : Logger {
    override fun log(level: Int, tag: String, message: String) {
        Log.println(level, tag, message)
    }
}
