package com.drabenex.ads.core.space.domain.tracking

/**
 * The app's tracker: events plus the user properties that go with them.
 */
interface ExternalTrackingService : TrackingService {
    fun setUserProperties(properties: UserProperties)
}
