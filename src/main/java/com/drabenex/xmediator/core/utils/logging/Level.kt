package com.drabenex.xmediator.core.utils.logging

/**
 * Log levels; a lower verbosity value is the more verbose level.
 */
enum class Level(val verbosity: Int, val priority: Int) {
    DEBUG(0, android.util.Log.DEBUG),
    INFO(1, android.util.Log.INFO),
    WARN(2, android.util.Log.WARN),
    ERROR(3, android.util.Log.ERROR)
}
