package com.weldedor.android.xmediator.core.internal

/**
 * Runs a cancelled task again.
 */
internal fun interface RetryAction {
    suspend fun retry()
}
