/*
 * Loads and shows an AdColony interstitial through the RewardedAdapter lifecycle hooks onLoad,
 * onShowed and onDestroy. onLoad requests an interstitial for the configured zone, and
 * interstitialListener keeps the filled ad for isReady and show while relaying load, open, click
 * and close events. Before showing, a reward listener is registered under the zone in a
 * companion-level RewardedCallbacks shared by every instance. onDestroy removes that registration
 * and detaches the interstitial's listener.
 */
package com.drabenex.xmediator.mediation.adcolony

import android.app.Activity
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyRewardListener
import com.adcolony.sdk.AdColonyZone
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

internal class AdColonyFullscreenAdapter(
    private val loadParams: AdColonyLoadParams,
) : RewardedAdapter() {

    override fun isReady(): Boolean {
        // Copied to a local so the null check smart-casts; the mutable property itself cannot be
        // smart-cast.
        val interstitial = this.interstitial
        // A loaded ad still reports not ready once AdColony marks it expired.
        return interstitial != null && !interstitial.isExpired
    }

    private var interstitial: AdColonyInterstitial? = null

    override fun onLoad() {
        AdColony.requestInterstitial(
            loadParams.zoneId,
            interstitialListener,
        )
    }

    override fun onShowed(activity: Activity) {
        // Registered before show() so a reward event raised during playback finds the listener.
        rewardedCallbacks.add(loadParams.zoneId, rewardedListener)

        // Both "nothing loaded" (null) and a false return from show() report ShowFailed.
        if (interstitial?.show() != true) {
            showListener?.onFailedToShow(AdapterShowError.ShowFailed())
        }
    }

    override fun onDestroy() {
        rewardedCallbacks.remove(loadParams.zoneId, rewardedListener)
        interstitial?.setListener(null)
    }

    private val rewardedListener: AdColonyRewardListener =
        AdColonyRewardListener { event ->
            if (event.success()) {
                rewardListener?.onEarnReward()
            }
        }

    private val interstitialListener: AdColonyInterstitialListener =
        object : AdColonyInterstitialListener() {
            override fun onRequestFilled(adColonyInterstitial: AdColonyInterstitial) {
                interstitial = adColonyInterstitial
                loadListener?.onLoaded()
            }

            override fun onRequestNotFilled(zone: AdColonyZone) {
                val error = AdapterLoadError.RequestFailed(
                    errorName = "NO_FILL",
                )
                loadListener?.onFailedToLoad(error)
            }

            override fun onOpened(adColonyInterstitial: AdColonyInterstitial) {
                showListener?.onShowed()
            }

            override fun onClicked(adColonyInterstitial: AdColonyInterstitial) {
                showListener?.onClicked()
            }

            override fun onClosed(adColonyInterstitial: AdColonyInterstitial) {
                showListener?.onDismissed()
            }
        }

    companion object {

        /**
         * One registry for all adapter instances; each adds and later removes the same zone id and
         * listener pair.
         */
        private val rewardedCallbacks = RewardedCallbacks()
    }
}
