/*
 * The single-method contract that TrackEventAction uses to record each event.
 */
package com.drabenex.tracker.domain.services

import com.drabenex.tracker.domain.model.TrackedEvent

interface TrackingService {
    fun track(event: TrackedEvent)
}
