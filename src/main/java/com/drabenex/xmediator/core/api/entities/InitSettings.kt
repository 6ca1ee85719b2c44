package com.drabenex.xmediator.core.api.entities

/**
 * Settings of one SDK session: the user, the placements the app will load, the app's plugin
 * version, and whether test ads and verbose logging are requested.
 */
data class InitSettings(
    val userProperties: UserProperties = UserProperties(),
    val placements: Set<String> = emptySet(),
    val clientVersion: String? = null,
    val test: Boolean = false,
    val verbose: Boolean = false
)
