package com.drabenex.ads.metrics

/**
 * Properties that describe the user in every tracked event. Instances are immutable.
 */
data class UserProperties(val properties: Map<String, Any>) {
    /**
     * A copy with the given properties added; equal keys take the new value.
     */
    fun addProperties(newProperties: Map<String, Any>): UserProperties = UserProperties(properties + newProperties)
}
