package com.drabenex.ads.manager.domain

/**
 * An ad space as the ad manager configures it; serverInternal is the server's name as configured
 * (e.g. "xmediator"), type the ad type ("banner", "interstitial", "rewarded").
 */
data class AdSpaceConfiguration(
    val name: String,
    val serverInternal: String,
    val id: String,
    val type: String
)
