package com.weldedor.android.xmediator.core.internal

/**
 * A unit of suspending work launched in a coroutine scope.
 */
internal fun interface SuspendTask {
    suspend fun execute()
}
