/*
 * Takes TrackedEvent values. XAdsTrackerService forwards the tracker library's events here.
 */
package com.drabenex.xads.domain

interface TrackingService {
    fun track(event: TrackedEvent)
}
