package com.drabenex.xads.logger

import android.util.Log
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hands each log line to the loggers added so far; with none added, nothing is written.
 */
object AdsLogger {
    private const val DEFAULT_TAG = "XAds"
    private val loggers = CopyOnWriteArraySet<Logger>()

    fun addLogger(logger: Logger) {
        loggers.add(logger)
    }

    fun debug(tag: String, message: String) = log(Log.DEBUG, tag, message)

    fun info(tag: String, message: String) = log(Log.INFO, tag, message)

    fun i(message: String) = log(Log.INFO, DEFAULT_TAG, message)

    private fun log(level: Int, tag: String, message: String) {
        loggers.forEach { it.log(level, tag, message) }
    }
}
