/*
 * Routes ironSource impression data to the LevelPlay handler for its ad format. register adds
 * notifyImpression as an SDK impression listener. Each event is looked up by its adUnit string in
 * a fixed map and passed to the interstitial, rewarded or banner handler, while null data or an
 * unknown unit only produces a warning.
 */
package com.drabenex.xmediator.mediation.levelplay

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.banner.LevelPlayBannerHandler
import com.drabenex.xmediator.mediation.levelplay.interstitial.LevelPlayInterstitialHandler
import com.drabenex.xmediator.mediation.levelplay.rewarded.LevelPlayRewardedHandler
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData

internal object LevelPlayImpressionDataHandler {

    /**
     * Keys must match the adUnit strings in ImpressionData exactly; for example "banner" reaches
     * notifyBannerImpression, and any other string falls through to the warning.
     */
    private val impressionListeners = mapOf<String, (ImpressionData) -> Unit>(
        "interstitial" to ::notifyInterstitialImpression,
        "rewarded_video" to ::notifyRewardedImpression,
        "banner" to ::notifyBannerImpression
    )

    /**
     * Nothing is dispatched until this has run, so it must happen before impressions are expected.
     */
    fun register() {
        IronSource.addImpressionDataListener(::notifyImpression)
    }

    private fun notifyImpression(impressionData: ImpressionData?) {
        impressionData?.let { data ->
            impressionListeners[data.adUnit]
                ?.invoke(data)
                ?: XMediatorLogger.warning(Category.levelPlay) {
                    "No impression listener for ad unit: ${data.adUnit}"
                }
        } ?: XMediatorLogger.warning(Category.levelPlay) { "Received null impression data" }
    }

    private fun notifyInterstitialImpression(impressionData: ImpressionData) {
        // Interstitial impressions are forwarded only on the older API path; when
        // useNewInterstitialAPI is set, they are dropped here without any log.
        if (!LevelPlayToggles.useNewInterstitialAPI) {
            LevelPlayInterstitialHandler.onAdImpression(impressionData)
        }
    }

    private fun notifyRewardedImpression(impressionData: ImpressionData) {
        LevelPlayRewardedHandler.onAdImpression(impressionData)
    }

    private fun notifyBannerImpression(impressionData: ImpressionData) {
        LevelPlayBannerHandler.onAdImpression(impressionData)
    }
}
