package com.drabenex.ads.metrics.infrastructure.service

import com.drabenex.ads.metrics.domain.service.AdMediatorStatus
import com.drabenex.ads.metrics.domain.service.AdNetworkStatus

/**
 * Asks the wrapped mediator again only when the stored answer is older than the given time.
 */
class CachedAdMediatorStatus(
    private val adMediatorStatus: AdMediatorStatus,
    private val repository: InMemoryAdNetworkStatusRepository,
    private val expirationInMillis: Long,
    private val currentTime: () -> Long
) : AdMediatorStatus {
    override fun getNetworksStatus(): List<AdNetworkStatus> {
        val now = currentTime()
        val cached = repository.get()
        if (cached != null && now - repository.lastUpdate() < expirationInMillis) return cached
        return adMediatorStatus.getNetworksStatus().also { repository.put(it, now) }
    }
}
