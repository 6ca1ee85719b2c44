package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration

/**
 * Client-side bidder network interface.
 */
internal interface ClientBidderNetwork {
    /**
     * Creates a banner bidder adapter for client side.
     *
     * @param configuration The banner bidder configuration
     * @return Either containing the BannerAdapter or an error
     */
    suspend fun createBannerBidderAdapter(configuration: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        Either.Error(AdapterLoadError.UnsupportedType)

    /**
     * Creates an interstitial bidder adapter for client side.
     *
     * @param configuration The bidder configuration
     * @return Either containing the FullScreenContentAdapter or an error
     */
    suspend fun createInterstitialBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        Either.Error(AdapterLoadError.UnsupportedType)

    /**
     * Creates a video bidder adapter for client side.
     *
     * @param configuration The bidder configuration
     * @return Either containing the FullScreenContentAdapter or an error
     */
    suspend fun createVideoBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        Either.Error(AdapterLoadError.UnsupportedType)
}
