package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

/**
 * What a client-side bidder bids for: one slot of the placement, under the current consent.
 */
data class BidderConfiguration(val bidSlot: BidSlot, val consent: ConsentConfiguration)
