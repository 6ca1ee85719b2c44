/*
 * Builds the targeting for video APS bids. Both overrides take the response's default video custom
 * params, add "amzn_format" set to "vast" and apply renameKey from "amznslots" to "amznslots_vid".
 * getKeywords turns that map into a keyword string with TargetingParser, and customTargeting
 * returns it as a map.
 */
package com.drabenex.xmediator.mediation.aps.adapter.bidder

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

internal class ApsBidderVideoAdapter(
    bid: BidSlot,
    consent: ConsentConfiguration,
    adSize: DTBAdSize
) : ApsBidderAdapter(bid, consent, adSize) {

    override fun getKeywords(dtbAdResponse: DTBAdResponse): String {
        val keys = dtbAdResponse.getDefaultVideoAdsRequestCustomParams()
            .plus(mapOf("amzn_format" to "vast"))
            .renameKey("amznslots", "amznslots_vid")
        return TargetingParser().toKeywords(keys)
    }

    override fun customTargeting(dtbAdResponse: DTBAdResponse): Map<String, String> =
        dtbAdResponse.getDefaultVideoAdsRequestCustomParams()
            .plus(mapOf("amzn_format" to "vast"))
            .renameKey("amznslots", "amznslots_vid")
}
