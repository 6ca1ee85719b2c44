package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.initialization.entities.BidType

/**
 * A client-side bid: its eCPM when known, the params handed to the network that renders it, the
 * params sent to the server with the waterfall request, and the creative type.
 */
data class BidderAdapterResponse(
    val ecpm: Float?,
    val params: Map<String, Any?>,
    val serverParams: Map<String, Any?>,
    val type: BidType
)
