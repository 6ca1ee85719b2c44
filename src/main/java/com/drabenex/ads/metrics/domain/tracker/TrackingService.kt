/*
 * The sink that receives each metrics event; XAdsTrackingService is one.
 */
package com.drabenex.ads.metrics.domain.tracker

interface TrackingService {
    fun track(event: TrackedEvent)
}
