/*
 * Supplies each full-screen space with its own XMediator-backed adapter, sharing the given
 * tracking service.
 */
package com.drabenex.xads.xmediator.fullscreen

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.FullscreenAdAdapterFactory

/**
 * Builds the XMediator interstitial or rewarded adapter of a full-screen space.
 */
class XMediatorFullscreenAdAdapterFactory(
    private val trackingService: TrackingService,
    private val debug: Boolean
) : FullscreenAdAdapterFactory {
    /**
     * Each call builds a fresh adapter, so every space gets its own ad object and state.
     */
    override fun create(adSpaceConfiguration: AdSpaceConfiguration, customSegmentProperties: CustomSegmentProperties): AdAdapter =
        XMediatorFullscreenAdapter(adSpaceConfiguration, trackingService)
}
