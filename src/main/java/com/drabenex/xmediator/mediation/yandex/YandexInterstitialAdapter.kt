/*
 * Wraps the Yandex interstitial loader behind the mediation InterstitialAdapter contract. onLoad
 * registers a fresh AdListener and starts a request with the configuration given at construction.
 * On success the listener stores the ad and registers itself for that ad's display events, which
 * makes isReady true. Show, click, impression and dismissal callbacks are forwarded to the
 * inherited showListener. Dismissal or onDestroy clears the stored ad, so each loaded ad can be
 * shown only once before another load is needed.
 */
package com.drabenex.xmediator.mediation.yandex

import android.app.Activity
import android.content.Context

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

internal class YandexInterstitialAdapter(
    context: Context,
    private val adRequest: AdRequestConfiguration
) : InterstitialAdapter() {

    /**
     * Created once per adapter and reused for every onLoad call, so listeners set on it replace
     * earlier ones.
     */
    private val interstitialAdLoader = InterstitialAdLoader(context)
    /**
     * Holds the ad from onAdLoaded until dismissal or onDestroy, and null means there is nothing
     * to show.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Readiness depends only on a held ad, so it turns false again after dismissal or onDestroy.
     */
    override fun isReady(): Boolean = interstitialAd != null

    override fun onLoad() {
        // The listener is set before loadAd so the load result is sure to reach this adapter, and
        // each load gets a new AdListener.
        interstitialAdLoader.setAdLoadListener(AdListener())
        interstitialAdLoader.loadAd(adRequest)
    }

    override fun onShowed(activity: Activity) {
        // If no ad is held, nothing happens and no show callback fires.
        interstitialAd?.show(activity)
    }

    override fun onDestroy() {
        // Detaching both listeners keeps late Yandex callbacks from reaching this adapter, and
        // clearing the ad makes isReady false.
        interstitialAdLoader.setAdLoadListener(null)
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    /**
     * A single inner instance handles both the load result and the loaded ad's display events,
     * reaching the outer adapter's fields through the inner reference.
     */
    private inner class AdListener : InterstitialAdLoadListener, InterstitialAdEventListener {

        override fun onAdLoaded(ad: InterstitialAd) {
            XMediatorLogger.info(Category.yandex) { "Interstitial.onAdLoaded: AdInfo: ${ad.info}" }
            // The same listener is attached for display events before loadListener is told, so
            // events following onLoaded are already routed.
            ad.setAdEventListener(this)
            this@YandexInterstitialAdapter.interstitialAd = ad
            loadListener?.onLoaded()
        }

        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            XMediatorLogger.info(Category.yandex) { "Interstitial.onAdFailedToLoad: Error: $adRequestError" }
            // Carries both the Yandex error code and its description into the mediation load
            // error.
            val xMediatorLoadError = AdapterLoadError.RequestFailed(
                adRequestError.code,
                reason = adRequestError.description
            )
            loadListener?.onFailedToLoad(xMediatorLoadError)
        }

        override fun onAdShown() {
            XMediatorLogger.debug(Category.yandex) { "Interstitial.onAdShown" }
            showListener?.onShowed()
        }

        override fun onAdFailedToShow(adError: AdError) {
            XMediatorLogger.error(Category.yandex) { "Interstitial.onAdFailedToShow: Error: ${adError.description}" }
            // Only the description is kept, because no error code is passed on for show failures.
            val xMediatorShowError = AdapterShowError.ShowFailed(errorName = adError.description)
            showListener?.onFailedToShow(xMediatorShowError)
        }

        override fun onAdDismissed() {
            XMediatorLogger.debug(Category.yandex) { "Interstitial.onAdDismissed" }
            // Clearing the ad after dismissal makes isReady false, so a new onLoad is required
            // before the next show.
            interstitialAd?.setAdEventListener(null)
            this@YandexInterstitialAdapter.interstitialAd = null
            showListener?.onDismissed()
        }

        override fun onAdClicked() {
            XMediatorLogger.debug(Category.yandex) { "Interstitial.onAdClicked" }
            showListener?.onClicked()
        }

        override fun onAdImpression(data: ImpressionData?) {
            // The raw impression data is only logged, and the forwarded impression carries no
            // data.
            XMediatorLogger.info(Category.yandex) { "Interstitial.onAdImpression: ${data?.rawData}" }
            showListener?.onNetworkImpression()
        }
    }

}
