/*
 * A use-case wrapper: invoking it passes the event unchanged to the injected TrackingService.
 */
package com.drabenex.ads.metrics.action

import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackingService

class TrackEvent(private val trackingService: TrackingService) {
    operator fun invoke(event: TrackedEvent) {
        trackingService.track(event)
    }
}
