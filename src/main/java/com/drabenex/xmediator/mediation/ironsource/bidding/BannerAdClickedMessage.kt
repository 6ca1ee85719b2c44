/*
 * Builds the log text for a banner click lazily, formatting the banner view only when invoked.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding

import com.unity3d.ironsourceads.banner.BannerAdView

internal class BannerAdClickedMessage(private val bannerAd: BannerAdView) : () -> String {
    override fun invoke(): String =
        "onBannerAdClicked: $bannerAd"
}
