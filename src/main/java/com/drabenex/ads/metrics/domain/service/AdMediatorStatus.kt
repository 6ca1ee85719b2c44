package com.drabenex.ads.metrics.domain.service

/**
 * The state of each ad network behind a mediator.
 */
interface AdMediatorStatus {
    fun getNetworksStatus(): List<AdNetworkStatus>
}
