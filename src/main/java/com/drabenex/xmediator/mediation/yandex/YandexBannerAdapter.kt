/*
 * Wraps a Yandex BannerAdView as a core BannerAdapter. Calling load builds the view, gives it the
 * ad unit id, size and an event listener, and starts the request. The inner listener forwards SDK
 * events to whichever loadListener and showListener are set at the moment each event fires.
 * destroy tears down the current view if one exists.
 */
package com.drabenex.xmediator.mediation.yandex

import android.content.Context
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

internal class YandexBannerAdapter(
    private val context: Context,
    private val adUnitId: String,
    private val bannerAdSize: BannerAdSize,
    private val adRequest: AdRequest,
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * Set to true because impressions are reported from the SDK's onImpression callback rather
     * than inferred by the core.
     */
    override var networkImpressionAware = true

    override fun load() {
        // Each call builds a fresh view and assigns it to view right away, before the load outcome
        // is known.
        view = BannerAdView(context).apply {
            setAdUnitId(adUnitId)
            setAdSize(bannerAdSize)
            // The listener is attached before loadAd so that load results reach the adapter.
            setBannerAdEventListener(AdListener())
            loadAd(adRequest)
        }
    }

    override fun destroy() {
        // The safe cast yields null when load has never been called, which makes destroy do
        // nothing.
        val adView = view as? BannerAdView
        adView?.destroy()
    }

    /**
     * Being an inner class lets the listener read the adapter's listener fields at callback time.
     * Listeners assigned after load still receive events.
     */
    private inner class AdListener : BannerAdEventListener {
        override fun onAdLoaded() {
            XMediatorLogger.info(Category.yandex) {
                "Banner.onAdLoaded: AdUnitId: $adUnitId, AdSize: $bannerAdSize"
            }
            loadListener?.onLoaded()
        }

        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            XMediatorLogger.info(Category.yandex) {
                "Banner.onAdfailedToLoad: AdUnitId: $adUnitId, AdSize: $bannerAdSize, $adRequestError"
            }
            // The Yandex error code and description are carried over into the core error type.
            val error = AdapterLoadError.RequestFailed(
                adapterCode = adRequestError.code,
                reason = adRequestError.description
            )
            loadListener?.onFailedToLoad(error)
        }

        override fun onImpression(impressionData: ImpressionData?) {
            XMediatorLogger.info(Category.yandex) {
                "Banner.onImpression: AdUnitId: $adUnitId, AdSize: $bannerAdSize"
            }
            // Only the impression event is forwarded; impressionData is not used.
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked() {
            XMediatorLogger.debug(Category.yandex) {
                "Banner.onAdClicked: AdUnitId: $adUnitId, AdSize: $bannerAdSize"
            }
            showListener?.onClicked()
        }

        /**
         * Leaving and returning to the app are not forwarded to the core listeners.
         */
        override fun onLeftApplication() {
            // Ignored
        }

        override fun onReturnedToApplication() {
            // Ignored
        }
    }
}
