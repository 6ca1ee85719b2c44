package com.drabenex.ads.prebidders.aps

import com.drabenex.ads.prebid.Prebidder

/**
 * The Amazon APS prebidders. The Amazon APS SDK is not part of this build, so there are none.
 */
class ApsPrebidderFactory {
    fun createBannerPrebidder(): Prebidder? = null
    fun createInterstitialPrebidder(): Prebidder? = null
    fun createInterstitialVideoPrebidder(): Prebidder? = null
    fun createRewardedPrebidder(): Prebidder? = null
}
