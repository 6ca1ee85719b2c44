/*
 * A named metrics event with its properties, passed to TrackingService.
 */
package com.drabenex.ads.metrics.domain.tracker

data class TrackedEvent(val name: String, val properties: Map<String, Any>)
