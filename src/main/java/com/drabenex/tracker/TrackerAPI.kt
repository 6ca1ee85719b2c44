/*
 * Global entry point for event tracking: init stores a TrackingService, and each track call wraps
 * the name and properties in a TrackedEvent run by a fresh TrackEventAction.
 */
package com.drabenex.tracker

import com.drabenex.tracker.domain.action.TrackEventAction
import com.drabenex.tracker.domain.model.TrackedEvent
import com.drabenex.tracker.domain.services.TrackingService

object TrackerAPI {

    private var trackingService: TrackingService? = null

    fun init(trackingService: TrackingService) {
        this.trackingService = trackingService
    }

    fun track(event: String, properties: Map<String, Any>) {
        provideTrackEventAction()?.execute(
            TrackedEvent(
                eventName = event,
                properties = properties
            )
        )
    }

    /**
     * Returns null before init, so track does nothing until a service has been set.
     */
    private fun provideTrackEventAction(): TrackEventAction? = trackingService?.let { service ->
        TrackEventAction(service)
    }
}
