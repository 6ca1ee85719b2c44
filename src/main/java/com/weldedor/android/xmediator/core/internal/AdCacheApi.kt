package com.weldedor.android.xmediator.core.internal

/**
 * A bounded store of loaded ads of one type.
 */
internal interface AdCacheApi {
    fun size(): Int
    fun add(cacheableAd: CacheableAd): Boolean
    fun getBestAd(): CacheableAd?
    fun addObserver(observer: CacheObserver)
    fun removeObserver(observer: CacheObserver)
    fun getAdInfo(): CacheableAd.CacheableAdInfo?
}
