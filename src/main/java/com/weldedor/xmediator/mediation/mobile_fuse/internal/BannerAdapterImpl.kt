/*
 * Wraps a MobileFuse banner for the mediation core. load builds the network view from the weakly
 * held activity, sizes it from the BannerSize, and exposes it as view. The inner listener turns
 * network callbacks into load results, passing the winning bid's price as reported_ecpm, and into
 * show events: the render counts as the network impression, and clicks are passed on. destroy
 * clears the listener, destroys the banner and drops both references.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.MobileFuseBannerAd
import java.lang.ref.WeakReference

internal class BannerAdapterImpl(
    private val loadParams: MobileFuseLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    private val bannerSize: BannerSize
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * Set to true; onAdRendered reports the network impression to the show listener.
     */
    override var networkImpressionAware = true

    private var ad: MobileFuseBannerAd? = null

    override fun load() {
        XMediatorLogger.info(Category.mobileFuse) { "Banner adapter load() called with placementId: ${loadParams.placementId}" }
        // The activity may have been collected since the adapter was built. In that case the load
        // fails with MISSING_ACTIVITY and no ad is created.
        val activity = activityWeakReference.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
            return
        }
        val adInstance = MobileFuseBannerAd(activity, loadParams.placementId, adSize()).apply {
            setTestMode(loadParams.isTest)
        }
        // ad is assigned before loading because onAdLoaded reads the winning bid from it.
        ad = adInstance
        view = adInstance
        adInstance.setListener(AdListener())
        // Bidding flow when signal data is present, waterfall flow otherwise.
        if (loadParams.signaldata != null) {
            adInstance.loadAdFromBiddingToken(loadParams.signaldata)
        } else {
            adInstance.loadAd()
        }
    }

    /**
     * Each BannerSize maps to one fixed MobileFuse size: Phone 320x50, Tablet 728x90, Mrec
     * 300x250.
     */
    private fun adSize() = when (bannerSize) {
        BannerSize.Phone -> MobileFuseBannerAd.AdSize.BANNER_320x50
        BannerSize.Tablet -> MobileFuseBannerAd.AdSize.BANNER_728x90
        BannerSize.Mrec -> MobileFuseBannerAd.AdSize.BANNER_300x250
    }

    override fun destroy() {
        // The listener is detached before destroyBanner, so callbacks arriving after this point
        // find none set.
        ad?.setListener(null)
        ad?.destroyBanner()
        ad = null
        view = null
    }

    private inner class AdListener : MobileFuseBannerAd.Listener {
        override fun onAdLoaded() {
            val winningBidInfo = ad?.winningBidInfo
            // A fill without bid info is reported as a MISSING_ECPM failure, because its price is
            // what becomes reported_ecpm.
            if (winningBidInfo == null) {
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ECPM"))
            } else {
                loadListener?.onLoaded(
                    AdapterLoadInfo(
                        creativeId = winningBidInfo.creativeId,
                        extras = mapOf("reported_ecpm" to winningBidInfo.cpmPrice)
                    )
                )
            }
        }

        override fun onAdNotFilled() {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "AD_NOT_FILLED"))
        }

        override fun onAdError(adError: AdError) {
            XMediatorLogger.error(Category.mobileFuse) { "Banner adapter onAdError() received: $adError" }
            // Passes on the network's error code and message, with null in the middle argument.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adError.errorCode, null, adError.errorMessage))
        }

        override fun onAdRendered() {
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked() {
            showListener?.onClicked()
        }

        /**
         * Only logged; the banner is neither failed nor reloaded here.
         */
        override fun onAdExpired() {
            XMediatorLogger.warning(Category.mobileFuse) { "Banner adapter onAdExpired() received" }
        }
    }
}
