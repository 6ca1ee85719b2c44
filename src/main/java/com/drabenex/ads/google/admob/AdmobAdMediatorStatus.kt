package com.drabenex.ads.google.admob

import com.drabenex.ads.metrics.domain.service.AdMediatorStatus
import com.drabenex.ads.metrics.domain.service.AdNetworkStatus

/**
 * The state of the networks that AdMob mediates. No AdMob mediation adapter is part of this build,
 * so there are none to report.
 */
class AdmobAdMediatorStatus : AdMediatorStatus {
    override fun getNetworksStatus(): List<AdNetworkStatus> = emptyList()
}
