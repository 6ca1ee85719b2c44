package com.drabenex.xads.domain

import com.drabenex.ads.metrics.UserProperties

/**
 * The app's own tracker: it takes events and the user properties that go with them.
 */
interface ExternalTrackingService : TrackingService {
    fun setUserProperties(userProperties: UserProperties)
}
