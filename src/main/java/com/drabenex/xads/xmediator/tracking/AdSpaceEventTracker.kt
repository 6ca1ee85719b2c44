package com.drabenex.xads.xmediator.tracking

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.utils.Observer
import java.util.Locale

/**
 * Tracks each event of an XMediator adapter as "<ad type>_<event>" (e.g. "banner_impression"),
 * with the event's properties. Status replies answer a question of the app and are not tracked.
 */
class AdSpaceEventTracker(private val trackingService: TrackingService) : Observer<AdSpaceEvent> {
    override fun notify(event: AdSpaceEvent) {
        if (event.hasAnyTypeOf(AdSpaceEventType.STATUS_READY, AdSpaceEventType.STATUS_NOT_READY)) return
        trackingService.track(
            TrackedEvent(
                "${event.adConfig.type}_${event.type.name.lowercase(Locale.US)}",
                event.extraTrackingProperties.get()
            )
        )
    }
}
