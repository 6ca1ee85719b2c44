package com.drabenex.xmediator.core.api.entities

/**
 * The bids gathered before a waterfall request, keyed by network name.
 */
data class PrebiddingResults(val bids: Map<String, Any?>)
