/*
 * Keeps ads in a size-limited storage, tells per-type observers about each stored, selected and
 * trimmed ad, and shrinks the limit under memory pressure. add stores an ad, calls onAdded and
 * then trims to maxSize. getBestAd takes the best ad from storage and calls onSelected. Trimmed
 * ads are destroyed by fire-and-forget coroutines on one of two scopes, and observers then get
 * onTrimmed. Observer lists live in a companion map keyed by type name, and each new instance
 * replaces the list for its type.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class AdCache2(
    private val instanceCache: CacheStorage<CacheableAd>,
    initialMaxSize: Int,
    adCacheType: AdCacheType,
    dispatchers: CacheDispatchers,
    memoryPressureRegistry: MemoryPressureRegistry?,
) : AdCacheApi, MemoryPressureListener {

    companion object {
        // Observers are shared by every cache of the same type
        val observersByType = mutableMapOf<String, CopyOnWriteArrayList<CacheObserver>>()

        fun log(tag: String, message: () -> String) =
            XMediatorLogger.debug(Category.adCache) {
                // An empty tag gives the bare message; tag "X" with message "hi" gives "X -> hi".
                val area = if (tag.isEmpty()) "" else "$tag -> "
                "$area${message.invoke()}"
            }
    }

    private val logTag = "$adCacheType(cache)"
    private val typeName = adCacheType.toString()
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.cache)
    private val destroyScope = CoroutineScope(SupervisorJob() + dispatchers.destroy)
    /**
     * Kept so onMemoryRecovered can restore the limit after the memory callbacks lower it.
     */
    private val defaultMaxSize = initialMaxSize

    var maxSize = initialMaxSize
        private set

    init {
        observersByType[adCacheType.toString()] = CopyOnWriteArrayList()

        // With a null registry the cache never receives memory callbacks, and maxSize stays at its
        // initial value.
        memoryPressureRegistry?.register(this)
    }

    override fun size(): Int = instanceCache.size

    override fun add(cacheableAd: CacheableAd): Boolean {
        log(logTag) { "adding $cacheableAd" }

        val stored = instanceCache.add(cacheableAd)
        if (stored) {
            log(logTag, StoredAdLog(this, cacheableAd))
            getObservers()?.forEach {
                it.onAdded(cacheableAd.metadata)
            }
        }

        // Trim runs even when storage rejected the ad, so an add can evict ads already held.
        trim(maxSize)

        return stored
    }

    fun getObservers(): CopyOnWriteArrayList<CacheObserver>? = observersByType[typeName]

    override fun getBestAd(): CacheableAd? {
        val ad = instanceCache.best()
        log(logTag) { "getBestAd $ad newSize ${instanceCache.size}" }
        // A null result from storage notifies no observer.
        ad?.let {
            val metadata = ad.metadata
            log(logTag, BestAdLog(this, metadata))
            getObservers()?.forEach {
                it.onSelected(metadata)
            }
        }
        return ad
    }

    override fun addObserver(observer: CacheObserver) {
        val added = getObservers()?.add(observer)
        log(logTag) { "register $observer isAdded $added observers ${getObservers()?.size}" }
        // After registration, onAdded for the first stored item goes to every observer in the
        // list, so existing observers get that metadata again.
        instanceCache.items.firstOrNull()?.let { best ->
            log(logTag, StoredAdLog(this, best))
            getObservers()?.forEach {
                it.onAdded(best.metadata)
            }
        }
    }

    override fun removeObserver(observer: CacheObserver) {
        log(logTag) {
            "unregister $observer"
        }

        observersByType[typeName]?.remove(observer)
    }

    override fun getAdInfo(): CacheableAd.CacheableAdInfo? {
        // Null on empty storage; otherwise only the first item's state timestamp is exposed.
        return instanceCache.items.firstOrNull()?.let { best -> CacheableAd.CacheableAdInfo(best.state.timestamp) }
    }

    override fun onMemoryLow() {
        log(logTag) {
            "running LOW on memory set maxSize to 2"
        }

        // With the toggle off maxSize stays unchanged, so later adds trim back to the normal
        // limit, while this one-time trim to 2 still happens.
        if (XMediatorToggles.isAdRepositoryMemoryAwareLimiter) {
            maxSize = 2
        }
        trim(2)
    }

    override fun onMemoryCritical() {
        log(logTag) {
            "running CRITICAL on memory set maxSize to 1"
        }

        if (XMediatorToggles.isAdRepositoryMemoryAwareLimiter) {
            maxSize = 1
        }
        trim(1)
    }

    override fun onMemoryRecovered() {
        log(logTag) {
            "on recover set maxSize to $defaultMaxSize"
        }
        // Only the limit is restored; ads trimmed earlier are not brought back.
        maxSize = defaultMaxSize
    }

    private fun trim(maxSize: Int) {
        // The parameter shadows the property. An empty result returns early, so onTrimmed only
        // ever gets a non-empty list.
        val removed = instanceCache.trim(maxSize).takeIf { it.isNotEmpty() } ?: return

        log(logTag) { "removing ${removed.size} size ${instanceCache.size}" }

        removed.forEach { ad ->
            if (XMediatorToggles.adRepositoryDestroyIO && XMediatorToggles.ioDispatcherNetworkEnabled(ad.metadata.network)) {
                log(logTag, ExpiredAdLog(ad))
                destroyScope.launch { destroyAdIo(ad) }
            } else {
                scope.launch { destroyAd(ad) }
            }
        }

        log(logTag, TrimLog(this, removed))
        observersByType[typeName]?.forEach { observer ->
            observer.onTrimmed(removed)
        }
    }
}
