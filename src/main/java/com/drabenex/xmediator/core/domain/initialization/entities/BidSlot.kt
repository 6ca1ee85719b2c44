/*
 * Describes a bid slot; bidID alone is non-null, and all fields but adType default to null.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

data class BidSlot(
    val adType: AdType?,
    val bidID: String,
    val bidType: BidType? = null,
    val bidPartners: List<BidPartner>? = null,
    val instanceId: String? = null
)
