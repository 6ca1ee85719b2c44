package com.drabenex.xads.domain.action

import com.drabenex.xads.domain.service.ActivityService
import com.drabenex.xads.domain.service.AdManagerService
import com.drabenex.xads.domain.service.MediationService
import com.drabenex.xads.domain.service.MetricService
import com.drabenex.xads.domain.service.PreloaderService
import com.drabenex.xads.domain.service.TrackerService

/**
 * Starts XAds in order: tracking and metrics first, so the later steps are tracked; then the ad
 * manager configuration, the mediation SDK, the mediation activity and the preloading of ads.
 */
class XAdsInitializeAction(
    private val adManagerService: AdManagerService,
    private val mediationService: MediationService,
    private val metricService: MetricService,
    private val preloaderService: PreloaderService,
    private val activityService: ActivityService,
    private val trackerService: TrackerService
) {
    suspend operator fun invoke() {
        trackerService.init()
        metricService.start()
        adManagerService.start()
        mediationService.initialize()
        activityService.launch()
        preloaderService.start()
    }
}
