package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * Server-side bidder network interface.
 */
internal interface ServerBidderNetwork {
    /**
     * Creates a banner server bidder adapter.
     *
     * @return Either containing the ServerBidderBannerAdapter or an error
     */
    fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        Either.Error(AdapterLoadError.UnsupportedType)

    /**
     * Creates an interstitial server bidder adapter.
     *
     * @return Either containing the ServerBidderInterstitialAdapter or an error
     */
    fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        Either.Error(AdapterLoadError.UnsupportedType)

    /**
     * Creates a video server bidder adapter.
     *
     * @return Either containing the ServerBidderRewardedVideoAdapter or an error
     */
    fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        Either.Error(AdapterLoadError.UnsupportedType)
}
