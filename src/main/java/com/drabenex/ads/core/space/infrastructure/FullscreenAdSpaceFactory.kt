/*
 * The full-screen counterpart of the embedded factory, not bound to an interface: appliesFor
 * defers to the predicate, and create wraps one adapter in a FullscreenAdSpace.
 */
package com.drabenex.ads.core.space.infrastructure

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.FullscreenAdSpace
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig

/**
 * Builds full-screen spaces around the adapters of the servers that serverPredicate accepts.
 */
class FullscreenAdSpaceFactory(
    private val adapterFactory: FullscreenAdAdapterFactory,
    private val serverPredicate: (AdServer) -> Boolean
) {
    fun appliesFor(server: AdServer): Boolean = serverPredicate(server)

    /**
     * The target config goes only to the space, not to adapterFactory, so adapters are built from
     * the configuration and segment properties alone.
     */
    fun create(
        targetConfig: FullscreenAdTargetConfig,
        adSpaceConfiguration: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace? = FullscreenAdSpace(
        adapterFactory.create(adSpaceConfiguration, customSegmentProperties),
        adSpaceConfiguration.name,
        targetConfig
    )
}
