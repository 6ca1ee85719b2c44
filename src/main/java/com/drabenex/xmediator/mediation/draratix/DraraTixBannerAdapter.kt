/*
 * Adapts a DraraTix banner view to the mediation BannerAdapter contract. load() builds the SDK
 * view from the held activity, the placement id and the mapped size, publishes it as view, and
 * reports availability to loadListener. Events from the view pass through bannerListener to
 * showListener. Both listeners should be set before load() so that no result or event is dropped,
 * and destroy() releases the SDK view and clears both references.
 */
package com.drabenex.xmediator.mediation.draratix

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.draratix.utils.logDebug
import com.drabenex.xmediator.mediation.draratix.utils.logInfo
import com.draratix.android.sdk.banner.DraraTixBannerListener
import com.draratix.android.sdk.banner.DraraTixBannerSize
import com.draratix.android.sdk.banner.DraraTixBannerView
import java.lang.ref.WeakReference

private const val TAG = "Banner"

internal class DraraTixBannerAdapter(
    private val params: DraraTixLoadParams,
    private val context: WeakReference<Activity>,
    private val bannerSize: BannerSize
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware = false
    override var view: View? = null

    /**
     * Kept beside view so that destroy() can call the SDK's own destroy on the typed instance.
     */
    private var draraTixBannerView: DraraTixBannerView? = null

    override fun load() {
        logDebug(TAG) { "call load()" }
        // The activity is held weakly. If it has been collected, load fails with MISSING_ACTIVITY
        // and no view is created.
        val activity = context.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = "MISSING_ACTIVITY"))
            return
        }
        createDraraTixBannerView(activity).also {
            // The listener is attached before loadAd, so events fired during loading still reach
            // showListener.
            it.setListener(bannerListener)
            // The view is published before the load result is known, and after a failed load it
            // stays set until destroy().
            view = it
            // The SDK reports one boolean. True becomes onLoaded with an empty AdapterLoadInfo,
            // and false becomes AD_NOT_AVAILABLE.
            it.loadAd { isAdAvailable ->
                logDebug(TAG) { "call isAdAvailable $isAdAvailable" }
                if (isAdAvailable) {
                    loadListener?.onLoaded(AdapterLoadInfo())
                } else {
                    loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = "AD_NOT_AVAILABLE"))
                }
            }
            draraTixBannerView = it
        }
    }

    private fun createDraraTixBannerView(activity: Activity) = DraraTixBannerView(
        activity,
        null,
        params.placementId,
        getBannerSize()
    )

    /**
     * This when has no else branch, so a new BannerSize value will not compile until it is mapped
     * to a DraraTix size.
     */
    private fun getBannerSize() = when (bannerSize) {
        // For example, a Tablet request loads a leaderboard-sized DraraTix banner.
        BannerSize.Phone -> DraraTixBannerSize.DraraTixAdSizeBanner
        BannerSize.Tablet -> DraraTixBannerSize.DraraTixAdSizeLeaderboard
        BannerSize.Mrec -> DraraTixBannerSize.DraraTixAdSizeMediumRectangle
    }

    /**
     * After the first call both fields are null, so a second call only logs.
     */
    override fun destroy() {
        logDebug(TAG) { "call destroy()" }
        draraTixBannerView?.destroy()
        draraTixBannerView = null
        view = null
    }

    /**
     * Maps SDK view events to show events. Click, close, impression and open are forwarded, while
     * leaving the application is only logged.
     */
    private val bannerListener = object : DraraTixBannerListener {
        override fun onAdClicked(view: DraraTixBannerView) {
            logInfo(TAG) { "callback onAdClicked view -> ${view.placementName}" }
            showListener?.onClicked()
        }

        override fun onAdClosed(view: DraraTixBannerView) {
            logInfo(TAG) { "callback onAdClosed > ${view.placementName}" }
            showListener?.onDismissed()
        }

        override fun onAdImpression(view: DraraTixBannerView) {
            logInfo(TAG) { "callback onAdImpression > ${view.placementName}" }
            showListener?.onNetworkImpression()
        }

        // No listener event exists for this case, so nothing is forwarded.
        override fun onAdLeftApplication(view: DraraTixBannerView) {
            logInfo(TAG) { "callback onAdLeftApplication > ${view.placementName}" }
        }

        override fun onAdOpened(view: DraraTixBannerView) {
            logInfo(TAG) { "callback onAdOpened > ${view.placementName}" }
            showListener?.onShowed()
        }

    }
}
