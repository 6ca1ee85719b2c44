package com.drabenex.builder

import com.drabenex.ads.core.space.domain.tracking.TrackedEvent as CoreTrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService as CoreTrackingService
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent as MetricsTrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackingService as MetricsTrackingService

/**
 * The ad core and the metrics library each have their own tracker type; these hand events from one
 * to the other unchanged.
 */
fun CoreTrackingService.toMetricsTrackingService(): MetricsTrackingService {
    val core = this
    return object : MetricsTrackingService {
        override fun track(event: MetricsTrackedEvent) = core.track(CoreTrackedEvent(event.name, event.properties))
    }
}

fun MetricsTrackingService.toCoreTrackingService(): CoreTrackingService {
    val metrics = this
    return object : CoreTrackingService {
        override fun track(event: CoreTrackedEvent) = metrics.track(MetricsTrackedEvent(event.name, event.properties))
    }
}
