package com.drabenex.ads.core.config

import com.drabenex.ads.core.space.infrastructure.EmbeddedAdAdapterFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdAdapterFactory

/**
 * What a server support lets its builder change: the adapter factories it builds spaces with.
 */
interface ServerSupportConfigurator {
    fun applyEmbeddedConfiguration(factory: EmbeddedAdAdapterFactory): EmbeddedAdAdapterFactory
    fun applyFullscreenConfiguration(factory: FullscreenAdAdapterFactory): FullscreenAdAdapterFactory
}
