package com.drabenex.xads.xmediator

import com.drabenex.ads.core.config.ServerSupportConfigurator
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdAdapterFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdAdapterFactory

/**
 * The XMediator server's adapter factories as its builder leaves them: XMediator mediates on its
 * own, so nothing wraps them.
 */
class XMediatorServerConfigurator : ServerSupportConfigurator {
    override fun applyEmbeddedConfiguration(factory: EmbeddedAdAdapterFactory): EmbeddedAdAdapterFactory = factory
    override fun applyFullscreenConfiguration(factory: FullscreenAdAdapterFactory): FullscreenAdAdapterFactory = factory
}
