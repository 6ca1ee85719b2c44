/*
 * Shows an APS interstitial or video from a won bid through the RewardedAdapter base. onLoad
 * fetches the response's rendering bundle into a DTBAdInterstitial, and onAdLoaded sets loaded so
 * isReady turns true; onShowed then calls show on that interstitial. Opening the ad clears loaded,
 * so a shown ad is no longer reported ready. The later callbacks pass impression, click, video end
 * and close on to the show and reward listeners, and onDestroy clears both the flag and the
 * interstitial reference.
 */
package com.drabenex.xmediator.mediation.aps.adapter.mediation

import android.app.Activity
import android.view.View
import com.amazon.device.ads.DTBAdInterstitial
import com.amazon.device.ads.DTBAdInterstitialListener
import com.amazon.device.ads.DTBAdResponse
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.utils.aps
import java.lang.ref.WeakReference

/**
 * Renders a won APS interstitial or video bid. As an interstitial it has no reward listener, so a
 * completed video rewards nothing.
 */
internal class ApsFullscreenAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val apsAdResponse: DTBAdResponse,
    private val keySlotId: String?,
) : RewardedAdapter() {

    private var interstitial: DTBAdInterstitial? = null
    /**
     * Set only by onAdLoaded and cleared by opening or destroying the ad; isReady returns it as
     * is.
     */
    private var loaded = false

    override fun onLoad() {
        XMediatorLogger.debug(Category.aps) { "Fullscreen load slotId:$keySlotId" }
        val activity = activityWeakReference.get()
            ?: return loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY")) ?: Unit
        interstitial = DTBAdInterstitial(activity, listener).also { it.fetchAd(apsAdResponse.renderingBundle) }
    }

    override fun onShowed(activity: Activity) {
        interstitial?.show()
    }

    override fun isReady(): Boolean = loaded

    override fun onDestroy() {
        loaded = false
        interstitial = null
    }

    private val listener = object : DTBAdInterstitialListener {
        override fun onAdLoaded(view: View) {
            XMediatorLogger.info(Category.aps) { "Fullscreen loaded slotId:$keySlotId" }
            loaded = true
            loadListener?.onLoaded()
        }

        override fun onAdFailed(view: View?) {
            XMediatorLogger.info(Category.aps) { "Fullscreen failed slotId:$keySlotId" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "render_failed"))
        }

        override fun onAdOpen(view: View) {
            loaded = false
            showListener?.onShowed()
        }

        override fun onImpressionFired(view: View) {
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(view: View) {
            showListener?.onClicked()
        }

        override fun onVideoCompleted(view: View) {
            rewardListener?.onEarnReward()
        }

        override fun onAdClosed(view: View) {
            showListener?.onDismissed()
        }
    }
}
