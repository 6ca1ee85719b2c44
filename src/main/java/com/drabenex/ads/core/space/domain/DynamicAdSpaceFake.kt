/*
 * Looks up the space's embedded configuration in AdManagerDI only on first use, turns it into an
 * XMediator banner adapter wrapped in an EmbeddedAdSpace, and relays that space's events through
 * forwarder. Tracking from the adapter is passed on to MetricsAPI's tracking service. A lifecycle
 * observer calls dispose when the owner is destroyed.
 */
package com.drabenex.ads.core.space.domain

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.manager.di.AdManagerDI
import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository
import com.drabenex.ads.metrics.MetricsAPI
import com.drabenex.xads.xmediator.embedded.v1.XMediatorBannerAdAdapterFactory
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent as MetricsTrackedEvent

/**
 * The banner space of the XAds refactor: the XMediator banner of the space's placement in the ad
 * manager's configuration, tracked through the metrics library and disposed with its lifecycle
 * owner. A space that the configuration lacks has no ad.
 */
class DynamicAdSpaceFake(
    private val name: String,
    containerView: ViewGroup,
    lifecycleOwner: LifecycleOwner,
    customTrackingProperties: CustomTrackingProperties,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : AdSpace, Observable<AdSpaceEvent> by observableSupport {

    /**
     * Built in the constructor, so the container's context must lead to an Activity or
     * construction fails in findActivity.
     */
    private val targetConfig =
        EmbeddedAdTargetConfig(containerView, lifecycleOwner, customTrackingProperties, containerView.context.findActivity())

    /**
     * Kept as a Lazy so dispose can check isInitialized without triggering a lookup. The body
     * reads forwarder and metricsTracking, declared below; that works because it runs only after
     * construction.
     */
    private val spaceLazy = lazy {
        AdManagerDI.adSpaceConfigurationsRepository.findBy(name, AdSpaceConfigurationsRepository.EMBEDDED)
            ?.toCoreAdSpaceConfiguration()
            ?.let { XMediatorBannerAdAdapterFactory(metricsTracking, false).create(targetConfig, it, CustomSegmentProperties.emptySegmentProperties) }
            ?.let { EmbeddedAdSpace(it, name, targetConfig) }
            ?.also { it.addObserver(forwarder) }
    }
    private val space: AdSpace? by spaceLazy

    private val forwarder = object : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) = observableSupport.notify(event)
    }

    private val metricsTracking = object : TrackingService {
        override fun track(event: TrackedEvent) = MetricsAPI.getTrackingService().track(MetricsTrackedEvent(event.name, event.properties))
    }

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Releases the banner with its lifecycle owner; if the space was never looked up,
            // dispose does nothing.
            override fun onDestroy(owner: LifecycleOwner) = dispose()
        })
    }

    override fun status(): AdStatus = space?.status() ?: AdStatus.UNAVAILABLE

    override fun show() {
        // With no configured space, observers still get FAILED_SHOW, carrying a configuration with
        // this name, banner type and empty server and id.
        space?.show() ?: observableSupport.notify(
            AdSpaceEvent(AdSpaceEventType.FAILED_SHOW, AdSpaceConfiguration(name, "", "", "banner"))
        )
    }

    override fun preload() {
        space?.preload()
    }

    override fun dispose() {
        if (spaceLazy.isInitialized()) space?.dispose()
    }
}

/**
 * Walks the ContextWrapper chain to the first Activity, so an Activity behind a theme wrapper is
 * still found. error throws IllegalStateException when the chain has none.
 */
private fun Context.findActivity(): Activity {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    error("Container view is not attached to an Activity context")
}
