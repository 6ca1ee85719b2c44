/*
 * Pairs a server predicate with an adapter factory: appliesFor only asks the predicate, and create
 * asks adapterFactory for one adapter and wraps it in an EmbeddedAdSpace named after the
 * configuration, passing the target config along.
 */
package com.drabenex.ads.core.space.infrastructure

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdSpace
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory

/**
 * Builds embedded spaces around the adapters of the servers that serverPredicate accepts.
 */
class EmbeddedAdSpaceFactory(
    private val adapterFactory: EmbeddedAdAdapterFactory,
    private val serverPredicate: (AdServer) -> Boolean
) : IEmbeddedAdSpaceFactory {

    override fun appliesFor(server: AdServer): Boolean = serverPredicate(server)

    /**
     * Never returns null here, though the interface allows it; if adapterFactory.create fails, the
     * failure propagates to the caller.
     */
    override fun create(
        targetConfig: EmbeddedAdTargetConfig,
        adSpaceConfiguration: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace? = EmbeddedAdSpace(
        adapterFactory.create(targetConfig, adSpaceConfiguration, customSegmentProperties),
        adSpaceConfiguration.name,
        targetConfig
    )
}
