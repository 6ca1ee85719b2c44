/*
 * Builds the XMediator banner of an embedded space on the target's activity. The banner is wrapped
 * in an XMediatorEmbeddedAdapter together with a loader, the banner's view, the tracking service
 * and its destroy hook.
 */
package com.drabenex.xads.xmediator.embedded.v1

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdAdapterFactory

/**
 * Builds the XMediator banner of an embedded space, on the space's activity.
 */
class XMediatorBannerAdAdapterFactory(
    private val trackingService: TrackingService,
    private val debug: Boolean
) : EmbeddedAdAdapterFactory {
    override fun create(
        targetConfig: EmbeddedAdTargetConfig,
        adSpaceConfiguration: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter {
        // A new banner is made on every create call, and the debug flag and space configuration go
        // to it unchanged.
        val banner = XMediatorBannerAdapter(targetConfig.activity, debug, adSpaceConfiguration)
        // One banner backs both the loader and the view, and banner::destroy is bound to that same
        // instance.
        return XMediatorEmbeddedAdapter(EmbeddedAdAdapterLoader(banner), banner.view, trackingService, banner::destroy)
    }
}
