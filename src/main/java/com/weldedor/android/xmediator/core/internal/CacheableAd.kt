package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

/**
 * A loaded ad kept in the ad cache until it is shown, expires or is trimmed: the adapter that
 * holds it, what it is (ad unit and network) and when it was stored.
 */
class CacheableAd(
    val loadedAd: LoadedAd,
    val metadata: Metadata,
    val state: State
) {
    class LoadedAd(val ad: Loadable)

    data class Metadata(val adUnit: String, val network: String)

    data class State(val timestamp: Long)

    /** What the cache tells about its best ad without handing it out. */
    data class CacheableAdInfo(val timestamp: Long)

    override fun toString() = "CacheableAd(${metadata.network}/${metadata.adUnit} at ${state.timestamp})"
}
