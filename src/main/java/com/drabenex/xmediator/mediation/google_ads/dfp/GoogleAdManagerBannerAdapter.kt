/*
 * Wraps a Google Ad Manager banner view behind the mediation BannerAdapter contract. load() builds
 * a new AdManagerAdView from the context picked by resolveContext, sizes it from BannerSize,
 * attaches adListener and paidEventListener, starts the request, and then publishes the view
 * through the view property. SDK callbacks go back through the notify…OrLog helpers to the
 * registered listeners. Both SDK listeners are fields created at construction, so they exist
 * before any load call. destroy() releases the SDK view.
 */
package com.drabenex.xmediator.mediation.google_ads.dfp

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.google_ads.addCustomTargeting
import com.drabenex.xmediator.mediation.google_ads.domain.entities.GoogleLoadParams
import com.drabenex.xmediator.mediation.google_ads.utils.addConsent
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnClickedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnDismissedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnFailedToLoadOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnLoadedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnNetworkImpressionOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnPaidEventOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnShowedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger
import com.drabenex.xmediator.mediation.google_ads.utils.resolveContext
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference

class GoogleAdManagerBannerAdapter(
    private val bannerSize: BannerSize,
    private val loadParams: GoogleLoadParams,
    private val applicationContext: Context,
    private val logger: GoogleLogger,
    private val activityReference: WeakReference<Activity>
) : BannerAdapter {

    /**
     * Set at the end of load(), before the ad has finished loading, so a non-null view does not
     * mean the ad is ready.
     */
    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null

    /**
     * The view made by the latest load(); onAdLoaded reads its response info and destroy()
     * releases it.
     */
    private var adView: AdManagerAdView? = null
    /**
     * Kept true because onAdImpression below forwards network impressions.
     */
    override var networkImpressionAware: Boolean = true

    override fun load() {
        logger.debug { "load" }
        adView = AdManagerAdView(
            resolveContext(
                loadParams,
                activityReference,
                applicationContext
            )
        )

        adView?.apply {
            // An exhaustive when expression, so a new BannerSize case will not compile until it is
            // mapped here. For example, Tablet maps to the SDK's 728x90 leaderboard and Mrec to
            // 300x250.
            val adSize = when (bannerSize) {
                BannerSize.Phone -> AdSize.BANNER
                BannerSize.Tablet -> AdSize.LEADERBOARD
                BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
            }

            setAdSizes(adSize)
            adUnitId = loadParams.adunitId
            adListener = adListener
            // When set, child views inside the banner cannot take focus.
            if (loadParams.blockDescendantsFocusability) {
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            // The label selects the adapter's own listener; inside apply, a bare adListener would
            // resolve to the view's property instead.
            adListener = this@GoogleAdManagerBannerAdapter.adListener
            setOnPaidEventListener(paidEventListener)
        }

        // Targeting, request agent and consent from loadParams are applied in this order before
        // build(). The full-screen adapters' onLoad() uses the same chain.
        val request = AdManagerAdRequest.Builder()
            .addCustomTargeting(loadParams.customTargeting)
            .setRequestAgent(loadParams.mediationName)
            .addConsent(activityReference, consentData = loadParams.consent)
            .build()
        adView?.loadAd(request)
        view = adView
    }

    private val adListener: AdListener = object : AdListener() {

            override fun onAdClosed() {
                logger.debug { "onAdClosed" }
                notifyOnDismissedOrLog(logger)
            }

            // The SDK error code and message are carried into RequestFailed, so the mediation
            // layer sees the network's own failure reason.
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

            override fun onAdImpression() {
                logger.debug { "onAdImpression" }
                notifyOnNetworkImpressionOrLog(logger, loadParams.useImpressionEcpm)
            }

            // Response info is read from the current adView; if adView is null, the helper
            // receives null.
            override fun onAdLoaded() {
                logger.info { "onAdLoaded: adunitId=${loadParams.adunitId}" }
                notifyOnLoadedOrLog(adView?.responseInfo, logger)
            }

            // Opening the ad is reported twice, first as a click and then as a show.
            override fun onAdOpened() {
                logger.debug { "onAdOpened" }
                notifyOnClickedOrLog(logger)
                notifyOnShowedOrLog(logger)
            }
        }

    /**
     * Created once per adapter and reattached on each load. useImpressionEcpm goes with each
     * revenue event so the helper can decide how to use it.
     */
    private val paidEventListener = OnPaidEventListener {
        logger.debug {
            "onPaidEvent: currencyCode=${it.currencyCode}, precisionType=${it.precisionType}, valueMicros=${it.valueMicros}"
        }
        notifyOnPaidEventOrLog(logger, loadParams.useImpressionEcpm, it)
    }

    override fun destroy() {
        logger.debug { "destroy" }
        // Uses a safe call, so destroy() before any load does nothing.
        adView?.destroy()
    }
}
