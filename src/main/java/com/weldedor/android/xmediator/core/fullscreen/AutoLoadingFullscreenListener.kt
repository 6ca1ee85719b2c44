package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.LoadResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps one placement loaded: it loads again after the ad was dismissed or failed to show, and
 * retries a failed load after a delay that doubles each time (2 s up to [maxRetryDelayMillis]).
 */
class AutoLoadingFullscreenListener(
    private val load: () -> Unit,
    private val maxRetryDelayMillis: Long = 64_000
) {
    private var failures = 0
    private var retryJob: Job? = null

    fun onLoaded(loadResult: LoadResult) {
        failures = 0
    }

    fun onFailedToLoad() {
        failures++
        val delayMillis = minOf(1000L shl failures.coerceAtMost(16), maxRetryDelayMillis)
        retryJob?.cancel()
        retryJob = XMediatorSdk.scope.launch {
            delay(delayMillis)
            load()
        }
    }

    fun onDismissed() = load()

    fun onFailedToShow() = load()
}
