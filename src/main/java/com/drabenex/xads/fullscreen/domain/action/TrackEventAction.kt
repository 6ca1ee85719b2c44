/*
 * Passes each full-screen TrackingEvent to one space's XAdsTrackingService, which adds the space
 * and the ad-type prefix.
 */
package com.drabenex.xads.fullscreen.domain.action

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.fullscreen.infrastructure.XAdsTrackingService

class TrackEventAction(private val trackingService: XAdsTrackingService) {
    fun execute(event: TrackingEvent) = trackingService.track(event)
}
