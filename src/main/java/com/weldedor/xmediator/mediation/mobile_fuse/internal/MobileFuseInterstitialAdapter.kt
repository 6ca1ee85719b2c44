/*
 * Bridges a MobileFuse interstitial into the mediator's InterstitialAdapter lifecycle. onLoad
 * builds a MobileFuseInterstitialAd from MobileFuseLoadParams and the weakly held activity, stores
 * it in ad and attaches an inner AdListener, whose SDK callbacks are translated into loadListener
 * and showListener calls. isReady and onShowed act on the stored ad, so they only have an effect
 * after onLoad has created one. onDestroy detaches the listener and drops the reference.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.MobileFuseInterstitialAd
import java.lang.ref.WeakReference

internal class MobileFuseInterstitialAdapter(
    private val loadParams: MobileFuseLoadParams,
    private val activityWeakReference: WeakReference<Activity>
) : InterstitialAdapter() {
    /**
     * Null until onLoad creates an instance and again after onDestroy; the listener callbacks read
     * winning bid info from it.
     */
    private var ad: MobileFuseInterstitialAd? = null

    /**
     * False while ad is null or while the SDK does not report it as loaded.
     */
    override fun isReady(): Boolean = ad?.isLoaded == true

    override fun onShowed(activity: Activity) {
        XMediatorLogger.info(Category.tag) { "Interstitial adapter show() called" }
        // Does nothing when onLoad never created an ad; the activity argument is not used, since
        // the ad was bound to the load-time activity.
        ad?.showAd()
    }

    override fun onLoad() {
        XMediatorLogger.info(Category.tag) {
            "Interstitial adapter load() called with placementId: ${loadParams.placementId} (hasSignalData=${loadParams.signaldata != null})"
        }

        // The activity may have been collected since the adapter was built; if so, the load fails
        // at once and no ad is created.
        val activity = activityWeakReference.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorName = "MISSING_ACTIVITY",
                )
            )
            XMediatorLogger.error(Category.tag) { "Interstitial adapter load() failed: MISSING_ACTIVITY" }
            return
        }

        val adInstance = MobileFuseInterstitialAd(activity, loadParams.placementId).apply {
            setTestMode(loadParams.isTest)
        }

        // Stored before loading starts so that onAdLoaded can read winningBidInfo through ad; the
        // listener is set before the load call below.
        ad = adInstance
        adInstance.setListener(AdListener())

        // Bidding flow when signal data is present, waterfall flow otherwise.
        if (loadParams.signaldata != null) {
            adInstance.loadAdFromBiddingToken(loadParams.signaldata)
        } else {
            adInstance.loadAd()
        }
    }

    override fun onDestroy() {
        XMediatorLogger.info(Category.tag) { "Interstitial adapter onDestroy() called" }
        // Detaches this adapter's AdListener from the ad before the reference is dropped.
        ad?.setListener(null)
        ad = null
    }

    private inner class AdListener : MobileFuseInterstitialAd.Listener {

        /**
         * A load counts as successful only when the winning bid carries a CPM price: cpmPrice 1.25
         * reaches onLoaded with extras reported_ecpm=1.25, while a null price or null bid info
         * becomes a MISSING_ECPM load failure. A null creativeId is passed through unchanged.
         */
        override fun onAdLoaded() {
            val creativeId = ad?.winningBidInfo?.creativeId
            when (val reportedEcpm = ad?.winningBidInfo?.cpmPrice) {
                null -> {
                    XMediatorLogger.error(Category.tag) { "Interstitial adapter onAdLoaded() failed: MISSING_ECPM" }
                    loadListener?.onFailedToLoad(
                        AdapterLoadError.RequestFailed(
                            errorName = "MISSING_ECPM",
                        )
                    )
                }

                else -> {
                    XMediatorLogger.info(Category.tag) { "Interstitial adapter onAdLoaded() received (reportedEcpm=$reportedEcpm, creativeId=$creativeId)" }
                    loadListener?.onLoaded(
                        AdapterLoadInfo(
                            creativeId = creativeId,
                            extras = mapOf("reported_ecpm" to reportedEcpm)
                        )
                    )
                }
            }
        }

        override fun onAdClosed() {
            XMediatorLogger.info(Category.tag) { "Interstitial adapter onAdClosed() received" }
            showListener?.onDismissed()
        }

        /**
         * One SDK error callback serves both phases, so it is forwarded to the load listener and
         * the show listener alike, and the error code is reused as the show failure's adapter
         * code.
         */
        override fun onAdError(adError: AdError) {
            XMediatorLogger.error(Category.tag) { "Interstitial adapter onAdError() received: $adError" }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adError.errorCode,
                    null,
                    adError.errorMessage
                )
            )
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(adapterCode = adError.errorCode))
        }

        /**
         * Expiry is only logged; neither listener is notified.
         */
        override fun onAdExpired() {
            XMediatorLogger.warning(Category.tag) { "Interstitial adapter onAdExpired() received" }
        }

        /**
         * No-fill is reported as a load failure under its own error name, separate from the errors
         * passed to onAdError.
         */
        override fun onAdNotFilled() {
            XMediatorLogger.info(Category.tag) { "Interstitial adapter onAdNotFilled() received" }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorName = "AD_NOT_FILLED",
                )
            )
        }

        /**
         * The mediator is told the ad showed when the SDK renders it, not when showAd is called.
         */
        override fun onAdRendered() {
            XMediatorLogger.info(Category.tag) { "Interstitial adapter onAdRendered() received" }
            showListener?.onShowed()
        }

        override fun onAdClicked() {
            XMediatorLogger.info(Category.tag) { "Interstitial adapter onAdClicked() received" }
            showListener?.onClicked()
        }
    }
}
