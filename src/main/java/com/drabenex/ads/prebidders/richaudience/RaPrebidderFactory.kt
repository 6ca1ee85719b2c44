package com.drabenex.ads.prebidders.richaudience

import android.app.Application
import com.drabenex.ads.prebid.Prebidder

/**
 * The RichAudience prebidders. The RichAudience SDK is not part of this build, so there are none.
 */
class RaPrebidderFactory(private val application: Application) {
    fun createBannerPrebidder(): Prebidder? = null
    fun createInterstitialPrebidder(): Prebidder? = null
    fun createInterstitialVideoPrebidder(): Prebidder? = null
    fun createRewardedPrebidder(): Prebidder? = null
}
