/*
 * Connects an AdColony banner request to the mediator's BannerAdapter contract. load() asks the
 * AdColony SDK for an ad view in the zone from loadParams, at a size derived from bannerSize, and
 * the SDK answers through adColonyAdViewListener. A fill stores the SDK view privately for
 * destroy() and publicly in view, then signals loadListener; a no-fill becomes a NO_FILL load
 * error. Open, click and close events are passed on to showListener.
 */
package com.drabenex.xmediator.mediation.adcolony

import android.view.View
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyZone
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class AdColonyBannerAdapter(
    private val loadParams: AdColonyLoadParams,
    private val bannerSize: BannerSize
) : BannerAdapter {

    override var networkImpressionAware: Boolean = false
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null

    private var adColonyAdView: AdColonyAdView? = null

    override fun load() {
        // rightSize is a computed getter, so the size is recomputed from bannerSize on every load
        // call.
        AdColony.requestAdView(loadParams.zoneId, adColonyAdViewListener, rightSize)
    }

    private val rightSize: AdColonyAdSize
        get() = when (bannerSize) {
            BannerSize.Phone -> AdColonyAdSize.BANNER
            BannerSize.Tablet -> AdColonyAdSize.LEADERBOARD
            BannerSize.Mrec -> AdColonyAdSize.MEDIUM_RECTANGLE
        }

    override fun destroy() {
        // Does nothing unless a request was filled, since adColonyAdView is only set in
        // onRequestFilled.
        adColonyAdView?.destroy()
    }

    private val adColonyAdViewListener: AdColonyAdViewListener =
        object : AdColonyAdViewListener() {
            override fun onRequestFilled(ad: AdColonyAdView) {
                // Kept separately from view so destroy() can call the AdColony-specific destroy.
                adColonyAdView = ad
                view = ad
                loadListener?.onLoaded()
            }

            override fun onClicked(ad: AdColonyAdView?) {
                showListener?.onClicked()
            }

            override fun onRequestNotFilled(zone: AdColonyZone?) {
                val error = AdapterLoadError.RequestFailed(
                    errorName = "NO_FILL",
                )
                loadListener?.onFailedToLoad(error)
            }

            override fun onClosed(ad: AdColonyAdView?) {
                showListener?.onDismissed()
            }

            override fun onOpened(ad: AdColonyAdView?) {
                showListener?.onShowed()
            }
        }
}
