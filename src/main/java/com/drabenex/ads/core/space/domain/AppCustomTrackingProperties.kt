package com.drabenex.ads.core.space.domain

/**
 * Tracking properties that the app hands to a space.
 */
interface AppCustomTrackingProperties {
    fun get(): Map<String, Any>
}
