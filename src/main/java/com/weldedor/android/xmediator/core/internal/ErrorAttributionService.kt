package com.weldedor.android.xmediator.core.internal

/**
 * Tells which SDK a stuck main thread is in: the package (from [packages]) of the topmost frame
 * that belongs to one of them, or null when none does.
 */
internal class ErrorAttributionService(private val packages: List<String>) {
    fun attribute(stackTrace: Array<StackTraceElement>): String? =
        stackTrace.firstNotNullOfOrNull { frame -> packages.firstOrNull { frame.className.startsWith("$it.") } }
}
