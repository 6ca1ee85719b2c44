package com.weldedor.android.xmediator.core.internal

/**
 * The session-scoped state reported with each session event: the ad repository's entries by
 * cache name (see [CacheDto]).
 */
internal data class SessionScopeDtoSource(val cache: Cache?) {
    data class Cache(val entries: Map<String, Entry>)

    data class Entry(val value: Int)
}
