/*
 * Shows embedded banners through X3MWrapper, choosing a sponsored banner by the space name. It
 * always reports AVAILABLE and loads nothing. Preload only tells current observers that a banner
 * is LOADED. Observers are kept in a local ObservableSupport.
 */
package com.drabenex.ads.core.space.domain

import android.util.Log
import android.view.ViewGroup
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import x3m.X3MWrapper

class X3MEmbeddedAdSpaceFake(private val name: String,
                             private val containerView: ViewGroup,
                             private var appProperties: CustomTrackingProperties)
    : AdSpace {

    private val observableSupport = ObservableSupport<AdSpaceEvent>()

    override fun status(): AdStatus {
        return AdStatus.AVAILABLE
    }

    override fun show() {
        if(isSponsoredBanner())
            X3MWrapper.showSponsoredBanner(name, containerView, appProperties.get())
        else
            X3MWrapper.showBanner(containerView, appProperties.get())
    }

    override fun update(trackingProperties: AppCustomTrackingProperties) {
        // The cast throws ClassCastException for any implementation other than
        // CustomTrackingProperties.
        this.appProperties = trackingProperties as CustomTrackingProperties
    }

    override fun preload() {
        // The event goes out at once, so only observers added before preload receive it.
        observableSupport.notify(AdSpaceEvent(AdSpaceEventType.LOADED, AdSpaceConfiguration(name, "", "", "banner")))
    }

    override fun dispose() {
        Log.d("X3M", "Disposing embedded")
    }

    override fun addObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.addObserver(observer)
    }

    override fun removeObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.removeObserver(observer)
    }

    override fun clearObservers() {
        observableSupport.clearObservers()
    }

    private fun isSponsoredBanner(): Boolean {
        // The match is case-sensitive, so a name containing "Sponsored" shows a plain banner.
        return name.contains("sponsored")
    }
}
