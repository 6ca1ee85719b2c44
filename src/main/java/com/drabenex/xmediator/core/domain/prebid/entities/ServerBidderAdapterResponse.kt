/*
 * Params a server bidder sends with the waterfall request.
 */
package com.drabenex.xmediator.core.domain.prebid.entities

data class ServerBidderAdapterResponse(val serverParams: Map<String, Any?>)
