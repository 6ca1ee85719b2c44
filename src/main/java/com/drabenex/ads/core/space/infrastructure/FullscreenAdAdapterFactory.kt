package com.drabenex.ads.core.space.infrastructure

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter

/**
 * Builds the adapter of one ad server for a full-screen ad space.
 */
interface FullscreenAdAdapterFactory {
    fun create(adSpaceConfiguration: AdSpaceConfiguration, customSegmentProperties: CustomSegmentProperties): AdAdapter
}
