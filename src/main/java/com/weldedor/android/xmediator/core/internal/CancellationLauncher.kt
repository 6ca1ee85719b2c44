package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Launches the retry action in the owner's coroutine scope if the throwable is a [CancellationException].
 *
 */

internal class CancellationLauncher(private val owner: TaskOwner, private val retryAction: RetryAction) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        when (throwable) {
            is CancellationException -> {
                // Only a CancellationException triggers a retry; null and every other throwable
                // are ignored. The retry runs in a new coroutine in the owner's scope.
                owner.coroutineScope.launch { retryAction.retry() }
            }

            else -> {}
        }
    }

}
