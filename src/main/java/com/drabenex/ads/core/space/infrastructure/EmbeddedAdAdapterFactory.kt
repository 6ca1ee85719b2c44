package com.drabenex.ads.core.space.infrastructure

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter

/**
 * Builds the adapter of one ad server for an embedded ad space.
 */
interface EmbeddedAdAdapterFactory {
    fun create(
        targetConfig: EmbeddedAdTargetConfig,
        adSpaceConfiguration: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter
}
