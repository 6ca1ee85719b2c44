package com.drabenex.xmediator.core.utils.logging

import android.util.Log
import com.drabenex.xmediator.core.domain.papertrail.LogConfig

/**
 * The SDK's logger. Messages are built lazily and written to the log with the tag
 * "XMediator-<category>". Once a [LogConfig] is set, only its level (or more severe) and its
 * categories are written.
 */
object XMediatorLogger {

    @Volatile
    var logConfig: LogConfig? = null
        private set

    fun setLogConfig(logConfig: LogConfig) {
        this.logConfig = logConfig
    }

    fun debug(category: Category = Category.Default, message: () -> String) = log(Level.DEBUG, category, message)

    fun info(category: Category = Category.Default, message: () -> String) = log(Level.INFO, category, message)

    fun warning(category: Category = Category.Default, message: () -> String) = log(Level.WARN, category, message)

    fun error(category: Category = Category.Default, message: () -> String) = log(Level.ERROR, category, message)

    fun isLoggable(level: Level, category: Category): Boolean {
        val config = logConfig ?: return true
        return level.verbosity >= config.level.verbosity &&
                (config.categories.isEmpty() || category in config.categories)
    }

    private fun log(level: Level, category: Category, message: () -> String) {
        if (!isLoggable(level, category)) return
        val tag = "XMediator-${category.name}"
        val text = message()
        try {
            Log.println(level.priority, tag, text)
        } catch (e: RuntimeException) {
            // Outside a device (unit tests) the framework log is not available.
            println("$level/$tag: $text")
        } catch (e: LinkageError) {
            println("$level/$tag: $text")
        }
    }
}
