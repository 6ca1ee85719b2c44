/*
 * Interstitial bidder with the same keyword and custom-targeting rules as the banner bidder, but
 * the format expression is written inline. It passes no ad cache, so every getBids call sends a
 * fresh request.
 */
package com.drabenex.xmediator.mediation.aps.adapter.bidder

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import java.util.Locale

internal class ApsBidderInterstitialAdapter(
    bid: BidSlot,
    consent: ConsentConfiguration,
    adSize: DTBAdSize
) : ApsBidderAdapter(bid, consent, adSize) {

    override fun getKeywords(dtbAdResponse: DTBAdResponse): String {
        // A null bid type falls back to "mraid", and this amzn_format replaces any value already
        // present in the SDK params.
        return TargetingParser().toKeywords(dtbAdResponse.defaultDisplayAdsRequestCustomParams.plus(
            "amzn_format" to listOf(bid.bidType?.name?.lowercase(Locale.US) ?: "mraid")
        ))
    }

    override fun customTargeting(dtbAdResponse: DTBAdResponse) = dtbAdResponse
        .mapToCustomParams()
        .plus("amzn_format" to (bid.bidType?.name?.lowercase(Locale.US) ?: "mraid"))

    /**
     * Only the first value of each list is kept, and blank results are filtered out, so a key with
     * an empty list disappears.
     */
    private fun DTBAdResponse.mapToCustomParams() = defaultDisplayAdsRequestCustomParams
        .mapValues { it.value.firstOrNull() ?: "" }
        .filter { (_, value) -> value.isNotBlank() }

}
