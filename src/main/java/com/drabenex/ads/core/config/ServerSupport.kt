package com.drabenex.ads.core.config

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory

/**
 * One ad server that the ads module can use: how to start it and which space factories it brings.
 */
interface ServerSupport {
    val adServer: AdServer
    val isReady: Boolean
    fun init(activity: Activity, initializationCallback: () -> Unit)
    fun createEmbeddedAdSpacesFactories(): List<IEmbeddedAdSpaceFactory>
    fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory>
}
