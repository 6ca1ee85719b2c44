/*
 * Suspending function object that destroys the host's loaded ad; the scope it receives is not
 * used.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

class DestroyAdsLambda(
    private val host: CacheableAd
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        host.loadedAd.ad.destroy()
    }
}
