/*
 * A named event and its properties, handed to TrackingService.track.
 */
package com.drabenex.xads.domain

data class TrackedEvent(val name: String, val properties: Map<String, Any>)
