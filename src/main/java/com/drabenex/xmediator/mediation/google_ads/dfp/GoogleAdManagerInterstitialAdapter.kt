/*
 * Adapts a Google Ad Manager interstitial to the mediation InterstitialAdapter base. onLoad()
 * builds a request and hands loadCallback to the SDK; a successful load stores the ad in
 * interstitialAd, which isReady() and onShowed() both depend on. onShowed() attaches a new content
 * callback and paid-event listener just before showing, so show-time events reach the notify…OrLog
 * helpers. onDestroy() only drops the stored reference. After that, isReady() is false and
 * onShowed() does nothing.
 */
package com.drabenex.xmediator.mediation.google_ads.dfp

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.google_ads.addCustomTargeting
import com.drabenex.xmediator.mediation.google_ads.domain.entities.GoogleLoadParams
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger
import com.drabenex.xmediator.mediation.google_ads.utils.addConsent
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnClickedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnDismissedOrLog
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
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.lang.ref.WeakReference

class GoogleAdManagerInterstitialAdapter(
    private val loadParams: GoogleLoadParams,
    private val applicationContext: Context,
    private val logger: GoogleLogger,
    private val activityReference: WeakReference<Activity>
) : InterstitialAdapter() {

    /**
     * Null until onAdLoaded fires and again after onDestroy. Every show-side call on it is a safe
     * call.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun onLoad() {
        logger.debug { "onLoad" }
        // Custom targeting, request agent and consent are applied before build(). Results come
        // back only through loadCallback, never as a return value.
        val request = AdManagerAdRequest.Builder()
            .addCustomTargeting(loadParams.customTargeting)
            .setRequestAgent(loadParams.mediationName)
            .addConsent(activityReference, consentData = loadParams.consent)
            .build()
        // The choice of context is left to resolveContext, which receives both the weak activity
        // reference and the application context.
        AdManagerInterstitialAd.load(
            resolveContext(loadParams, activityReference, applicationContext),
            loadParams.adunitId,
            request,
            loadCallback
        )
    }

    override fun onShowed(activity: Activity) {
        logger.debug { "onShowed" }
        // Callbacks are set before show() so the first showed and impression events are not
        // missed. If no ad is loaded, each safe call is skipped and nothing is shown or reported.
        interstitialAd?.fullScreenContentCallback = presentListener
        interstitialAd?.onPaidEventListener = createPaidEventListener()
        interstitialAd?.show(activity)
    }

    /**
     * Ready means only that a loaded ad is stored; each query is logged.
     */
    override fun isReady(): Boolean =
        (interstitialAd != null).also { isReady ->
            logger.debug { "isReady: $isReady" }
        }

    /**
     * Clears only the reference; nothing else is released here.
     */
    override fun onDestroy() {
        logger.debug { "onDestroy" }
        interstitialAd = null
    }

    /**
     * A getter, so each onLoad() passes a new callback object.
     */
    private val loadCallback: AdManagerInterstitialAdLoadCallback
        get() = object : AdManagerInterstitialAdLoadCallback() {

            // The ad is stored before notifying, so isReady() is already true when the load
            // listener runs.
            override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                logger.info { "onAdLoaded: adunitId=${loadParams.adunitId}" }
                interstitialAd = ad
                notifyOnLoadedOrLog(ad.responseInfo, logger)
            }

            // The SDK code and message become RequestFailed; interstitialAd stays as it was.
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

            // Show failures are only logged. No listener is notified, so the caller hears nothing
            // more about this show.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                logger.info { "onAdFailedToShowFullScreenContent: error=$adError" }
            }

            // useImpressionEcpm goes with the impression so the helper can decide how to value it.
            override fun onAdImpression() {
                logger.debug { "onAdImpression" }
                notifyOnNetworkImpressionOrLog(logger, loadParams.useImpressionEcpm)
            }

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
     * A new listener for each show. The SDK reports revenue in micro-units, so a valueMicros of
     * 1500000 means 1.5 of the given currency; the raw event is forwarded with useImpressionEcpm.
     */
    private fun createPaidEventListener(): OnPaidEventListener =
        OnPaidEventListener {
            logger.debug {
                "onPaidEvent: currencyCode=${it.currencyCode}, precisionType=${it.precisionType}, valueMicros=${it.valueMicros}"
            }
            notifyOnPaidEventOrLog(logger, loadParams.useImpressionEcpm, it)
        }

}
