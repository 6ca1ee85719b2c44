package com.drabenex.ads.core.space.domain.tracking

data class UserProperties(val properties: Map<String, Any>) {
    /**
     * A copy with the given properties added; equal keys take the new value.
     */
    fun addProperties(newProperties: Map<String, Any>): UserProperties = UserProperties(properties + newProperties)
}
