package com.drabenex.ads.core.space.domain.tracking

import android.util.Log

/**
 * Debug aid: logs each event and user property update, then hands it on unchanged.
 */
class TrackingServiceDecorator(private val trackingService: TrackingService) : ExternalTrackingService {

    override fun track(event: TrackedEvent) {
        Log.d(TAG, "track ${event.name} ${event.properties}")
        trackingService.track(event)
    }

    override fun setUserProperties(properties: UserProperties) {
        Log.d(TAG, "user properties ${properties.properties}")
        (trackingService as? ExternalTrackingService)?.setUserProperties(properties)
    }

    private companion object {
        const val TAG = "XAdsTracking"
    }
}
