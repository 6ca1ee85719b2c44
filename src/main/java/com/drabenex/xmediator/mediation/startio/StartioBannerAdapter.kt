/*
 * Shows a Start.io banner of a fixed size. load builds a Banner for the activity with the stored
 * ad preferences, sets it as the adapter's view right away and asks it for an ad of the requested
 * width and height. The listener turns the receive, failure, impression and click callbacks into
 * the mediation listeners' events. destroy hides the banner and drops both references.
 */
package com.drabenex.xmediator.mediation.startio

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerListener
import java.lang.ref.WeakReference

internal class StartioBannerAdapter(
    activity: Activity,
    private val bannerSize: BannerSize,
    private val params: StartioParams,
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * True because impressions are reported from the network's onImpression callback.
     */
    override var networkImpressionAware = true

    private val activityWeakReference = WeakReference(activity)
    private var banner: Banner? = null

    override fun load() {
        val activity = activityWeakReference.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
            return
        }
        banner = Banner(activity, params.adPreferences, bannerListener).also {
            // The view is set before the ad arrives, so it is non-null while the load is pending
            // and even after it fails.
            view = it
            it.loadAd(bannerSize.width, bannerSize.height)
        }
    }

    override fun destroy() {
        banner?.hideBanner()
        banner = null
        view = null
    }

    private val bannerListener = object : BannerListener {
        override fun onReceiveAd(banner: View) {
            loadListener?.onLoaded()
        }

        override fun onFailedToReceiveAd(banner: View) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "NO_FILL"))
        }

        override fun onImpression(banner: View) {
            showListener?.onNetworkImpression()
        }

        override fun onClick(banner: View) {
            showListener?.onClicked()
        }
    }
}
