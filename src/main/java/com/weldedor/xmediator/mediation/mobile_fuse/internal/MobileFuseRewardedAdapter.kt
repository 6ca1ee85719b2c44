/*
 * Wraps a MobileFuse rewarded ad behind the mediation RewardedAdapter contract. onLoad builds the
 * ad from the weakly held activity, attaches the inner listener, and then starts either a
 * bidding-token load or a plain load. SDK callbacks then flow through RewardedAdListener into the
 * inherited load, show and reward listeners. The rewardedAd field is the shared state: isReady and
 * onShowed read it, onAdLoaded reads its winning bid info, and onDestroy detaches its listener and
 * clears it. onLoad must therefore run before onShowed can display anything.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.MobileFuseRewardedAd
import java.lang.ref.WeakReference

internal class MobileFuseRewardedAdapter(
    private val loadParams: MobileFuseLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
): RewardedAdapter() {

    /**
     * Null before a successful onLoad, when the activity was gone, and after onDestroy.
     */
    private var rewardedAd: MobileFuseRewardedAd? = null

    /**
     * Returns false both when no ad exists and when the SDK reports that the ad is not loaded.
     */
    override fun isReady(): Boolean = rewardedAd?.isLoaded == true

    override fun onDestroy() {
        XMediatorLogger.info(Category.mobileFuse) { "Rewarded adapter onDestroy() called" }
        // Detaching the listener before dropping the reference keeps later SDK callbacks from
        // reaching the mediation listeners.
        rewardedAd?.setListener(null)
        rewardedAd = null
    }

    override fun onLoad() {
        XMediatorLogger.info(Category.mobileFuse) { "Rewarded adapter load() called with placementId: ${loadParams.placementId} (hasSignalData=${loadParams.signaldata != null})" }
        val activity = activityWeakReference.get()
        // The activity is held weakly and may already be collected; the load fails at once and no
        // ad is created.
        if (activity == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY")
            )
            XMediatorLogger.error(Category.mobileFuse) { "Rewarded adapter load() failed: MISSING_ACTIVITY" }
            return
        }

        rewardedAd = MobileFuseRewardedAd(activity, loadParams.placementId).apply {
            setTestMode(loadParams.isTest)
        }
        // The listener is attached before either load call starts, so the load outcome reaches it.
        rewardedAd?.setListener(RewardedAdListener())
        // Bidding loads use the signal data as token, otherwise a plain waterfall load is made
        val signalData = loadParams.signaldata
        if (signalData != null) {
            rewardedAd?.loadAdFromBiddingToken(signalData)
        } else {
            rewardedAd?.loadAd()
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.info(Category.mobileFuse) { "Rewarded adapter show() called" }
        // If onLoad never created an ad, this does nothing and no show listener is notified.
        rewardedAd?.showAd()
    }

    /**
     * Declared as an inner class so it reads the adapter's current listeners and rewardedAd
     * whenever a callback fires.
     */
    private inner class RewardedAdListener : MobileFuseRewardedAd.Listener {
        override fun onAdClicked() {
            XMediatorLogger.info(Category.mobileFuse) { "Rewarded adapter onAdClicked() received" }
            showListener?.onClicked()
        }

        override fun onAdClosed() {
            XMediatorLogger.info(Category.mobileFuse) { "Rewarded adapter onAdClosed() received" }
            showListener?.onDismissed()
        }

        override fun onAdError(adError: AdError) {
            XMediatorLogger.error(Category.mobileFuse) { "Rewarded adapter onAdError() received: $adError" }
            // The same SDK error goes to both the load listener and the show listener; each one
            // receives it only if it is set.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adapterCode = adError.errorCode,
                    reason = adError.errorMessage
                )
            )
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(adapterCode = adError.errorCode)
            )
        }

        override fun onAdExpired() {
            // Expiry is only logged; no listener is notified.
            XMediatorLogger.warning(Category.mobileFuse) { "Rewarded adapter onAdExpired() received" }
        }

        override fun onAdLoaded() {
            // creativeId may be null even when bid info exists; it is passed on unchanged.
            val creativeId = rewardedAd?.winningBidInfo?.creativeId
            val winningBidInfo = rewardedAd?.winningBidInfo
            // Without winning bid info no eCPM can be reported, so the load is failed even though
            // the SDK signalled a load.
            if (winningBidInfo == null) {
                XMediatorLogger.error(Category.mobileFuse) { "Rewarded adapter onAdLoaded() failed: MISSING_ECPM" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ECPM"))
            } else {
                val reportedEcpm = winningBidInfo.cpmPrice
                // For example, a cpmPrice of 1.25 yields extras of reported_ecpm mapped to 1.25.
                val loadInfo = AdapterLoadInfo(
                    creativeId = creativeId,
                    extras = mapOf("reported_ecpm" to reportedEcpm)
                )
                XMediatorLogger.info(Category.mobileFuse) { "Rewarded adapter onAdLoaded() received (reportedEcpm=$reportedEcpm, creativeId=$creativeId)" }
                loadListener?.onLoaded(loadInfo)
            }
        }

        override fun onAdNotFilled() {
            XMediatorLogger.info(Category.mobileFuse) { "Rewarded adapter onAdNotFilled() received" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "AD_NOT_FILLED"))
        }

        override fun onAdRendered() {
            XMediatorLogger.info(Category.mobileFuse) { "Rewarded adapter onAdRendered() received" }
            // The shown event is tied to rendering, not to the showAd call.
            showListener?.onShowed()
        }

        override fun onUserEarnedReward() {
            XMediatorLogger.info(Category.mobileFuse) { "Rewarded adapter onUserEarnedReward() received" }
            rewardListener?.onEarnReward()
        }
    }
}
