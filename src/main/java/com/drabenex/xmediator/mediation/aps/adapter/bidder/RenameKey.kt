package com.drabenex.xmediator.mediation.aps.adapter.bidder

/**
 * The value of [from] moved to [to]; without [from] the map stays as it is.
 */
internal fun Map<String, String>.renameKey(from: String, to: String): Map<String, String> =
    this[from]?.let { minus(from).plus(to to it) } ?: this
