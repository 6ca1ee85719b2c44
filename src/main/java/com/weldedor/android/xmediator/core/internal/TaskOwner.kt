package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

/**
 * Owns the coroutine scope that a task and its retries run in.
 */
internal interface TaskOwner {
    val coroutineScope: CoroutineScope
}
