/*
 * Receives tracked events; TrackingServiceDecorator wraps one and passes each event on.
 */
package com.drabenex.ads.core.space.domain.tracking

interface TrackingService {
    fun track(event: TrackedEvent)
}
