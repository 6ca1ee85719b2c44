/*
 * A named event and its properties, as passed to a TrackingService.
 */
package com.drabenex.ads.core.space.domain.tracking

data class TrackedEvent(val name: String, val properties: Map<String, Any>)
