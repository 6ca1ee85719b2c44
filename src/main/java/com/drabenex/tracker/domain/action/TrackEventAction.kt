/*
 * Passes each event, unchanged, to the tracking service supplied at construction.
 */
package com.drabenex.tracker.domain.action

import com.drabenex.tracker.domain.model.TrackedEvent
import com.drabenex.tracker.domain.services.TrackingService

class TrackEventAction(private val trackingService: TrackingService) {
    fun execute(event: TrackedEvent) {
        trackingService.track(event)
    }
}
