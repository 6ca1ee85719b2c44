/*
 * The identity of one waterfall instance; ecpm and id may be absent.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

data class InstanceInformation(
    val name: String,
    val classname: String,
    val ecpm: Float?,
    val id: String? = null
)
