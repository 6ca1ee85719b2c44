package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

/**
 * Builds the embedded spaces of the ad servers it applies to.
 */
interface IEmbeddedAdSpaceFactory {
    fun appliesFor(server: AdServer): Boolean

    fun create(
        targetConfig: EmbeddedAdTargetConfig,
        adSpaceConfiguration: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace?
}
