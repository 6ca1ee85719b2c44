package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

/**
 * Block that fetches the value for [key] and stores it in the cache.
 */
internal fun CacheSource.fillCacheBlock(key: String): suspend CoroutineScope.() -> Unit = {
    cache[key] = fetchValue(key)
}
