package com.drabenex.ads.metrics.domain.tracker

/**
 * Sends each event to the app's tracker and, when there is one, to the tracker that bypasses
 * sampling.
 */
class XAdsTrackingService(
    private val externalTrackingService: TrackingService,
    private val byPassTrackingService: TrackingService?
) : TrackingService {
    override fun track(event: TrackedEvent) {
        externalTrackingService.track(event)
        byPassTrackingService?.track(event)
    }
}
