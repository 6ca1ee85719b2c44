/*
 * Carries one bid's ecpm, network name and optional creative id.
 */
package com.drabenex.xmediator.mediation.applovin.max.bidder

internal data class MaxBidSuccess(val ecpm: Float, val networkName: String, val creativeId: String?)
