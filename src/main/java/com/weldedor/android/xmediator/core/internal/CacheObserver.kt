package com.weldedor.android.xmediator.core.internal

/**
 * Watches the ad cache of one type.
 */
internal interface CacheObserver {
    fun onAdded(metadata: CacheableAd.Metadata)
    fun onSelected(metadata: CacheableAd.Metadata)
    fun onTrimmed(removed: List<CacheableAd>)
}
