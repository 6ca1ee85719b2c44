/*
 * Implements the domain TrackingService by building event names of the form "<typeName>_<action>"
 * and forwarding them to TrackerAPI, but only when XTags lists that exact name under the
 * "appmetrics" category. init hands TrackerAPI an adapter that turns tracker events back into xads
 * TrackedEvent objects and passes them to the injected xads TrackingService. For that reason init
 * should run before track calls are expected to reach the tracker.
 */
package x3m.infrastructure.service

import com.drabenex.tags.XTags
import com.drabenex.tracker.TrackerAPI
import com.drabenex.tracker.domain.model.TrackedEvent as TrackerTrackedEvent
import com.drabenex.tracker.domain.services.TrackingService as TrackerTrackingService
import com.drabenex.xads.domain.TrackedEvent
import com.drabenex.xads.domain.TrackingService

import x3m.domain.service.AdType

class X3MTrackingService constructor(
    private val trackingService: TrackingService
) : x3m.domain.service.TrackingService {

    override suspend fun init() {
        TrackerAPI.init(trackingService.toTrackerTrackingService())
    }

    override fun trackInitialized(elapsedSeconds: Double) {
        // Wraps the duration under the key "elapsed_seconds".
        val properties = mapOf(Pair("elapsed_seconds", elapsedSeconds))
        // This name has no ad type prefix, so it must be tagged in "appmetrics" on its own.
        track("xads_initialized", properties)
    }

    override fun trackImpression(adType: AdType, properties: Map<String, Any>) {
        // For example, an AdType whose typeName is "rewarded" yields "rewarded_impression".
        track("${adType.typeName}_impression", properties)
    }

    override fun trackClick(adType: AdType, properties: Map<String, Any>) {
        track("${adType.typeName}_click", properties)
    }

    override fun trackClose(adType: AdType, properties: Map<String, Any>) {
        track("${adType.typeName}_close", properties)
    }

    override fun trackFailToShow(adType: AdType, properties: Map<String, Any>) {
        track("${adType.typeName}_fail_to_show", properties)
    }

    override fun trackLoad(adType: AdType, properties: Map<String, Any>) {
        track("${adType.typeName}_load", properties)
    }

    override fun trackCancel(adType: AdType, properties: Map<String, Any>) {
        track("${adType.typeName}_cancel", properties)
    }

    private fun track(event: String, properties: Map<String, Any>) {
        // Events that are not tagged are dropped without notice; the check runs on every call.
        if (allowed(event)) {
            TrackerAPI.track(event, properties)
        }
    }

    private fun allowed(event: String): Boolean {
        // The full event name, including the ad type prefix, is the tag looked up.
        return XTags.contains(XTags.CategoryName("appmetrics"), XTags.TagName(event))
    }

    private fun TrackingService.toTrackerTrackingService(): TrackerTrackingService {
        return object : TrackerTrackingService {
            override fun track(event: TrackerTrackedEvent) {
                // this@toTrackerTrackingService refers to the injected xads service, not to this
                // class's own track method.
                this@toTrackerTrackingService.track(event.toTrackedEvent())
            }
        }
    }

    /**
     * Copies name and properties into the xads event type.
     */
    private fun TrackerTrackedEvent.toTrackedEvent() = TrackedEvent(name, properties)
}
