/*
 * Each subclass fixes the event's name suffix, and XAdsTrackingService puts the ad type before it.
 * With an adType of "rewarded", for example, Close is tracked as "rewarded_close". The first five
 * are plain classes with no properties, so each use is a new instance.
 */
package com.drabenex.xads.fullscreen.domain.model

/**
 * What is tracked about a full-screen show: the event's name and its properties.
 */
sealed class TrackingEvent(val name: String, val properties: Map<String, Any> = emptyMap()) {
    class IntentionShow : TrackingEvent("intention_show")
    class NotAvailable : TrackingEvent("not_available")
    class NotRequested : TrackingEvent("not_requested")
    class NotReady : TrackingEvent("not_ready")
    class AlreadyShowing : TrackingEvent("already_showing")
    /**
     * From here down, the properties come from the ad's own callbacks and are merged last when
     * tracked.
     */
    class Click(properties: Map<String, Any>) : TrackingEvent("click", properties)
    class Show(properties: Map<String, Any>) : TrackingEvent("show", properties)
    class Impression(properties: Map<String, Any>) : TrackingEvent("impression", properties)
    class FailedToShow(properties: Map<String, Any>) : TrackingEvent("failed_to_show", properties)
    class Close(properties: Map<String, Any>) : TrackingEvent("close", properties)
    class Cancel(properties: Map<String, Any>) : TrackingEvent("cancel", properties)
}
