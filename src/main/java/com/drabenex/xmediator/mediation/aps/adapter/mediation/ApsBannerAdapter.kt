/*
 * Shows an APS banner from a response that already won its bid. load builds a DTBAdView with the
 * listener and asks it to render the response's rendering bundle. The view's callbacks then set
 * view and report load, failure, click and network impression to the listeners the mediation layer
 * set. Because networkImpressionAware is true, impressions come from onImpressionFired. destroy
 * drops the view reference, and destroys the APS view itself only when the network's
 * banner-destroy flag is set.
 */
package com.drabenex.xmediator.mediation.aps.adapter.mediation

import android.content.Context
import android.view.View
import com.amazon.device.ads.DTBAdBannerListener
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdView
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.XMediatorApsMediationNetwork
import com.drabenex.xmediator.mediation.aps.utils.aps

/**
 * Renders a won APS banner bid; the impression comes from the APS view.
 */
internal class ApsBannerAdapter(
    private val context: Context,
    private val apsAdResponse: DTBAdResponse,
    private val keySlotId: String?,
) : BannerAdapter {

    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null
    override var networkImpressionAware: Boolean = true

    /**
     * Kept only so destroy can reach the APS view; each load replaces it with a new one.
     */
    private var adView: DTBAdView? = null

    override fun load() {
        XMediatorLogger.debug(Category.aps) { "Banner load slotId:$keySlotId" }
        adView = DTBAdView(context, listener).also { it.fetchAd(apsAdResponse.renderingBundle) }
    }

    override fun destroy() {
        // The APS view itself is destroyed only when the network was initialized with the
        // banner-destroy key.
        if (XMediatorApsMediationNetwork.bannerDestroy) adView?.destroy()
        adView = null
    }

    private val listener = object : DTBAdBannerListener {
        override fun onAdLoaded(view: View) {
            XMediatorLogger.info(Category.aps) { "Banner loaded slotId:$keySlotId" }
            // The view handed back by APS becomes the adapter's view before onLoaded, so the
            // caller finds it set when it reacts to the load.
            this@ApsBannerAdapter.view = view
            loadListener?.onLoaded()
        }

        override fun onAdFailed(view: View) {
            XMediatorLogger.info(Category.aps) { "Banner failed slotId:$keySlotId" }
            // APS gives no reason here, so every failure is reported under the single error name
            // render_failed.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "render_failed"))
        }

        override fun onAdClicked(view: View) {
            showListener?.onClicked()
        }

        override fun onImpressionFired(view: View) {
            showListener?.onNetworkImpression()
        }
    }
}
