package com.drabenex.xads.fullscreen.infrastructure

import com.drabenex.ads.metrics.MetricsAPI
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.xads.fullscreen.domain.model.TrackingEvent

/**
 * Tracks the events of one space's full-screen shows as "<ad type>_<event>", with the space name,
 * the caller's properties and the event's own.
 */
class XAdsTrackingService(
    private val spaceName: String,
    private val extraProperties: Map<String, Any?>?,
    private val adType: String
) {
    fun track(event: TrackingEvent) {
        val properties = mutableMapOf<String, Any>("space" to spaceName)
        extraProperties?.forEach { (key, value) -> if (value != null) properties[key] = value }
        MetricsAPI.getTrackingService().track(TrackedEvent("${adType}_${event.name}", properties + event.properties))
    }
}
