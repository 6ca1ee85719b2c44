/*
 * Bid target for a banner bidder: one slot at a fixed banner size, under the current consent.
 */
package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

data class BannerBidderConfiguration(
    val bannerSize: BannerSize,
    val bidSlot: BidSlot,
    val consent: ConsentConfiguration
)
