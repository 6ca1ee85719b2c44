/*
 * Builds the log text for a banner being shown, deferring the string formatting until the function
 * is invoked.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding

import com.unity3d.ironsourceads.banner.BannerAdView

internal class BannerAdShownMessage(private val bannerAd: BannerAdView) : () -> String {
    override fun invoke(): String =
        "onBannerAdShown: $bannerAd"
}
