/*
 * Banner bidder that builds keywords and custom targeting from the SDK's default display custom
 * params and tags both with amzn_format, taken from the bid type. It passes the optional ad cache
 * to the base class, so banner slots can reuse cached responses.
 */
package com.drabenex.xmediator.mediation.aps.adapter.bidder

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.mediation.aps.utils.AdCache
import java.util.Locale

internal class ApsBidderBannerAdapter(
    bid: BidSlot,
    consent: ConsentConfiguration,
    adSize: DTBAdSize,
    adCache: AdCache?
) : ApsBidderAdapter(bid, consent, adSize, adCache = adCache) {

    override fun getKeywords(dtbAdResponse: DTBAdResponse): String {
        // Adding amzn_format with plus replaces any amzn_format the SDK params already held.
        return TargetingParser().toKeywords(
            dtbAdResponse.defaultDisplayAdsRequestCustomParams.plus("amzn_format" to listOf(bidType()))
        )
    }

    override fun customTargeting(dtbAdResponse: DTBAdResponse) = dtbAdResponse
        .mapToCustomParams()
        .plus("amzn_format" to bidType())

    /**
     * Locale.US keeps the lowercasing locale-independent, so MRAID becomes "mraid"; a null bid
     * type also yields "mraid".
     */
    private fun bidType(): String = bid.bidType?.name?.lowercase(Locale.US) ?: "mraid"

    /**
     * Only the first value of each list is kept, and empty or blank entries are dropped:
     * {"a":["x","y"],"b":[]} becomes {"a":"x"}.
     */
    private fun DTBAdResponse.mapToCustomParams() = defaultDisplayAdsRequestCustomParams
        .mapValues { it.value.firstOrNull() ?: "" }
        .filter { (_, value) -> value.isNotBlank() }

}
