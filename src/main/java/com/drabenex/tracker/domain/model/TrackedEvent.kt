/*
 * An event's name and properties; name returns the same value as eventName.
 */
package com.drabenex.tracker.domain.model

data class TrackedEvent(val eventName: String, val properties: Map<String, Any>) {
    val name: String get() = eventName
}
