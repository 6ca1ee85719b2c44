/*
 * Wraps an embedded ad loader as a space adapter. Every event the loader emits passes through the
 * forwarder, which adds the space's current custom properties. The event is then tracked and
 * handed to the adapter's own observers. showOn moves the single ad view into the target's view
 * group and emits SHOW, while detach and dispose take it out again. dispose is meant to be the
 * last call, because it also unhooks the loader and runs release.
 */
package com.drabenex.xads.xmediator.embedded.v1

import android.view.View
import android.view.ViewGroup
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.xmediator.tracking.AdSpaceEventTracker

/**
 * An XMediator banner in an embedded space: the loader's events go to the tracker and, with the
 * space's properties, to the space; showing puts the banner's view into the target view group,
 * and disposing releases the banner.
 */
class XMediatorEmbeddedAdapter(
    private val loader: EmbeddedAdAdapterLoader,
    private val view: View,
    private val trackingService: TrackingService,
    private val release: () -> Unit,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : IEmbeddedAdapter, Observable<AdSpaceEvent> by observableSupport {

    /**
     * Replaced as a whole by setCustomProperties and read again at each event, so a change affects
     * only events emitted after it.
     */
    private var customProperties = CustomTrackingProperties.emptyTrackingProperties
    private val tracker = AdSpaceEventTracker(trackingService)

    /**
     * Registered on the loader at construction and removed in dispose. The custom properties are
     * appended when the event arrives here, not when the loader built it.
     */
    private val forwarder = object : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) = this@XMediatorEmbeddedAdapter.notify(event.append(customProperties))
    }

    init {
        loader.addObserver(forwarder)
    }

    /**
     * Tracking runs before the observers, so an event is recorded even if an observer throws.
     */
    override fun notify(event: AdSpaceEvent) {
        tracker.notify(event)
        observableSupport.notify(event)
    }

    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) {
        customProperties = customTrackingProperties
    }

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        loader.getEventExtraProperties(adSpaceEventType) + customProperties

    override val adConfiguration: AdAdapterConfiguration get() = loader.adConfiguration

    override fun status(): AdStatus = loader.status()

    override fun trackIntentionShow() {
        // For an ad configuration whose type is banner, the tracked name is banner_intention_show.
        trackingService.track(TrackedEvent("${adConfiguration.type}_intention_show", customProperties.get()))
    }

    override fun showOn(target: AdTargetConfig, adSpaceName: String) {
        // Any target that is not an EmbeddedAdTargetConfig fails here with a ClassCastException.
        val viewGroup = (target as EmbeddedAdTargetConfig).targetViewGroup
        loader.setAdSpaceName(adSpaceName)
        // A view can have only one parent, so it leaves its old group before being added. If it is
        // already in this group it stays where it is, and SHOW is still emitted on every call.
        if (view.parent !== viewGroup) {
            detach()
            viewGroup.addView(view)
        }
        notify(AdSpaceEvent(AdSpaceEventType.SHOW, adConfiguration, getEventExtraProperties(AdSpaceEventType.SHOW)))
    }

    override fun requestLoad(target: AdTargetConfig) = loader.requestLoad()

    override fun detach() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    override fun currentViewGroup(): ViewGroup? = view.parent as? ViewGroup

    /**
     * The view leaves its group first, then the loader stops feeding events, then observers are
     * dropped, and release runs last.
     */
    override fun dispose() {
        detach()
        loader.removeObserver(forwarder)
        observableSupport.clearObservers()
        release()
    }
}
