package com.weldedor.android.xmediator.core.internal

/**
 * Log messages of the ad cache, built only when logged.
 */
internal class StoredAdLog(private val cache: AdCache2, private val ad: CacheableAd) : () -> String {
    override fun invoke() = "stored $ad, size ${cache.size()}/${cache.maxSize}"
}

internal class BestAdLog(private val cache: AdCache2, private val metadata: CacheableAd.Metadata) : () -> String {
    override fun invoke() = "selected ${metadata.network}/${metadata.adUnit}, size ${cache.size()}"
}

internal class ExpiredAdLog(private val ad: CacheableAd) : () -> String {
    override fun invoke() = "destroying $ad on the IO dispatcher"
}

internal class TrimLog(private val cache: AdCache2, private val removed: List<CacheableAd>) : () -> String {
    override fun invoke() = "trimmed ${removed.size}, size ${cache.size()}/${cache.maxSize}"
}

/**
 * Destroys a dropped ad's adapter on the cache dispatcher.
 */
internal fun destroyAd(ad: CacheableAd) = ad.loadedAd.ad.destroy()

/**
 * The same on the IO dispatcher, for networks whose destroy blocks.
 */
internal fun destroyAdIo(ad: CacheableAd) = ad.loadedAd.ad.destroy()
