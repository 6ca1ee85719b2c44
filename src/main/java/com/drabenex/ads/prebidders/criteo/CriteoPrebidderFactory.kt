package com.drabenex.ads.prebidders.criteo

import com.drabenex.ads.prebid.Prebidder

/**
 * The Criteo prebidders. The Criteo SDK is not part of this build, so there are none.
 */
class CriteoPrebidderFactory {
    fun createBannerPrebidder(): Prebidder? = null
    fun createInterstitialPrebidder(): Prebidder? = null

}
