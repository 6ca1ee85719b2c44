package com.drabenex.xmediator.core.api.entities

/**
 * One waterfall instance as the server configured it: network name, adapter class, eCPM and id.
 */
data class InstanceInformation(
    val name: String,
    val classname: String,
    val ecpm: Float?,
    val id: String
)
