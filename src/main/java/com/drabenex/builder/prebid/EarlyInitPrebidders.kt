/*
 * A factory is made only for a prebidder whose key is set. Banner spaces add both banner
 * prebidders, and any other type adds the APS interstitial and rewarded prebidders and the Criteo
 * interstitial one. Nulls are dropped before each prebidder is initialised with the application.
 */
package com.drabenex.builder.prebid

import android.app.Application
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.prebid.Prebidder
import com.drabenex.ads.prebidders.aps.ApsPrebidderFactory
import com.drabenex.ads.prebidders.criteo.CriteoPrebidderFactory
import com.drabenex.builder.PrebidConfiguration

/**
 * Starts, before the ad servers, the prebidders that have an app key, for the kinds of ad
 * (banner or full-screen) that the configured ad spaces use.
 */
class EarlyInitPrebidders(
    private val prebidConfiguration: PrebidConfiguration,
    private val application: Application,
    private val isDebug: Boolean
) {
    fun execute(adSpaces: List<AdSpaceConfiguration>) {
        val aps = prebidConfiguration.apsAppKey?.let { ApsPrebidderFactory() }
        val criteo = prebidConfiguration.criteoAppKey?.let { CriteoPrebidderFactory() }
        val prebidders = mutableListOf<Prebidder?>()
        // The type must equal "banner" exactly; any other string counts as full-screen. For
        // example, the types banner and interstitial with only the APS key set initialise the APS
        // banner, interstitial and rewarded prebidders.
        if (adSpaces.any { it.type == BANNER }) {
            prebidders += listOf(aps?.createBannerPrebidder(), criteo?.createBannerPrebidder())
        }
        if (adSpaces.any { it.type != BANNER }) {
            prebidders += listOf(aps?.createInterstitialPrebidder(), aps?.createRewardedPrebidder(), criteo?.createInterstitialPrebidder())
        }
        prebidders.filterNotNull().forEach { it.initialize(application) }
    }

    private companion object {
        const val BANNER = "banner"
    }
}
