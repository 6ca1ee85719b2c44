/*
 * Adapts the tracker library's TrackingService to the app's. init registers a bridge that copies
 * each event into a TrackedEvent.
 */
package com.drabenex.xads.infrastructure.service

import com.drabenex.tracker.TrackerAPI
import com.drabenex.tracker.domain.model.TrackedEvent as TrackerTrackedEvent
import com.drabenex.tracker.domain.services.TrackingService as TrackerTrackingService
import com.drabenex.xads.domain.TrackedEvent
import com.drabenex.xads.domain.TrackingService
import com.drabenex.xads.domain.service.TrackerService

/**
 * Sends the events of the tracker library to the app's tracking service.
 */
class XAdsTrackerService(private val trackingService: TrackingService) : TrackerService {
    override suspend fun init() {
        TrackerAPI.init(object : TrackerTrackingService {
            override fun track(event: TrackerTrackedEvent) {
                // Only the name and properties are carried over, both unchanged.
                trackingService.track(TrackedEvent(event.name, event.properties))
            }
        })
    }
}
