/*
 * Adapts a Google Ad Manager rewarded ad to the mediation RewardedAdapter base. onLoad() sends a
 * request with loadCallback; on success the ad is kept in rewardedAd, which isReady() and
 * onShowed() depend on. onShowed() attaches a new content callback and paid-event listener, then
 * shows with a new reward listener, so show-time, revenue and reward events all reach the
 * notify…OrLog helpers. onDestroy() only drops the stored ad, after which isReady() is false and
 * showing does nothing.
 */
package com.drabenex.xmediator.mediation.google_ads.dfp

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.addCustomTargeting
import com.drabenex.xmediator.mediation.google_ads.domain.entities.GoogleLoadParams
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger
import com.drabenex.xmediator.mediation.google_ads.utils.addConsent
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnClickedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnDismissedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnEarnRewardOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnFailedToLoadOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnLoadedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnNetworkImpressionOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnPaidEventOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnShowedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.resolveContext
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.lang.ref.WeakReference

class GoogleAdManagerRewardedAdapter(
    private val loadParams: GoogleLoadParams,
    private val applicationContext: Context,
    private val logger: GoogleLogger,
    private val activityReference: WeakReference<Activity>
) : RewardedAdapter() {

    /**
     * Null until onAdLoaded fires and again after onDestroy. Every use in onShowed() is a safe
     * call.
     */
    private var rewardedAd: RewardedAd? = null

    override fun onLoad() {
        logger.debug { "onLoad" }
        // Targeting, request agent and consent are applied before build(). Load results come back
        // only through loadCallback.
        val request = AdManagerAdRequest.Builder()
            .addCustomTargeting(loadParams.customTargeting)
            .setRequestAgent(loadParams.mediationName)
            .addConsent(activityReference, consentData = loadParams.consent)
            .build()
        // The rewarded ad is loaded through RewardedAd.load with an Ad Manager request; the
        // context is chosen by resolveContext.
        RewardedAd.load(
            resolveContext(loadParams, activityReference, applicationContext),
            loadParams.adunitId,
            request,
            loadCallback
        )
    }

    override fun onShowed(activity: Activity) {
        logger.debug { "onShowed" }
        // Both listeners are set before show() so early showed and impression events are caught.
        // With no loaded ad, all three safe calls are skipped.
        rewardedAd?.fullScreenContentCallback = presentListener
        rewardedAd?.onPaidEventListener = createPaidEventListener()
        // The reward listener goes into show() itself rather than being set as a property.
        rewardedAd?.show(activity, createRewardListener())
    }

    /**
     * Only the fact that a reward was earned is forwarded; the SDK's reward amount and type are
     * not read.
     */
    private fun createRewardListener(): OnUserEarnedRewardListener =
        OnUserEarnedRewardListener {
            logger.debug { "onUserEarnedReward" }
            notifyOnEarnRewardOrLog(logger)
        }


    /**
     * Ready means only that a loaded ad is stored; each query is logged.
     */
    override fun isReady(): Boolean = (rewardedAd != null).also { isReady ->
        logger.debug { "isReady: $isReady" }
    }

    /**
     * Clears only the reference; nothing else is released here.
     */
    override fun onDestroy() {
        logger.debug { "onDestroy" }
        rewardedAd = null
    }

    /**
     * A getter, so each onLoad() passes a new callback object.
     */
    private val loadCallback: RewardedAdLoadCallback
        get() = object : RewardedAdLoadCallback() {

            // The ad is stored before notifying, so isReady() is already true when the load
            // listener runs.
            override fun onAdLoaded(ad: RewardedAd) {
                logger.info { "onAdLoaded: adunitId=${loadParams.adunitId}" }
                rewardedAd = ad
                notifyOnLoadedOrLog(ad.responseInfo, logger)
            }

            // The SDK code and message become RequestFailed; rewardedAd stays as it was.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                logger.info { "onAdFailedToLoad: adunitId=${loadParams.adunitId}, error=$adError" }
                notifyOnFailedToLoadOrLog(
                    AdapterLoadError.RequestFailed(
                        adError.code,
                        reason = adError.message
                    ),
                    logger
                )
            }
        }

    /**
     * Like loadCallback, this builds a new object on each access, once per show.
     */
    private val presentListener: FullScreenContentCallback
        get() = object : FullScreenContentCallback() {

            override fun onAdShowedFullScreenContent() {
                logger.debug { "onAdShowedFullScreenContent" }
                notifyOnShowedOrLog(logger)
            }

            // Show failures are only logged. No listener is notified, and no reward or dismiss
            // event follows from this path.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                logger.info { "onAdFailedToShowFullScreenContent: error=$adError" }
            }

            // useImpressionEcpm goes with the impression so the helper can decide how to value it.
            override fun onAdImpression() {
                logger.debug { "onAdImpression" }
                notifyOnNetworkImpressionOrLog(logger, loadParams.useImpressionEcpm)
            }

            // Clicks are reported as the SDK sees them, independently of whether the reward has
            // been earned.
            override fun onAdClicked() {
                logger.debug { "onAdClicked" }
                notifyOnClickedOrLog(logger)
            }

            override fun onAdDismissedFullScreenContent() {
                logger.debug { "onAdDismissedFullScreenContent" }
                notifyOnDismissedOrLog(logger)
            }
        }

    /**
     * A new listener for each show. SDK revenue arrives in micro-units, so a valueMicros of 250000
     * is 0.25 of the currency; the raw event is forwarded with useImpressionEcpm.
     */
    private fun createPaidEventListener(): OnPaidEventListener =
        OnPaidEventListener {
            logger.debug {
                "onPaidEvent: currencyCode=${it.currencyCode}, precisionType=${it.precisionType}, valueMicros=${it.valueMicros}"
            }
            notifyOnPaidEventOrLog(logger, loadParams.useImpressionEcpm, it)
        }

}
