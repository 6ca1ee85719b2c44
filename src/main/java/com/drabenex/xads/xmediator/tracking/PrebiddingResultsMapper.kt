package com.drabenex.xads.xmediator.tracking

import com.drabenex.xmediator.core.api.entities.PrebiddingResults

/**
 * One "prebid_<network>" property per bid; networks without a bid are left out.
 */
fun PrebiddingResults.toMap(): Map<String, Any> {
    val result = LinkedHashMap<String, Any>()
    bids.forEach { (network, bid) -> if (bid != null) result["prebid_$network"] = bid }
    return result
}
