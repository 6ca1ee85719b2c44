package com.drabenex.ads.core.space.domain.adapter

/**
 * Decides when a cached adapter may no longer be used.
 */
interface ExpirationPolicy {
    fun isExpired(adapter: CachedAdAdapter): Boolean
}
