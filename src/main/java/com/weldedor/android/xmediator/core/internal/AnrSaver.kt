package com.weldedor.android.xmediator.core.internal

/**
 * Keeps an ANR that was attributed to [packageName], to be reported with the next session.
 */
internal fun interface AnrSaver {
    fun save(packageName: String, shortMsg: String?, stackTrace: Array<StackTraceElement>)
}
