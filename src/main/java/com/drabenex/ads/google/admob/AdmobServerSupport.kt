package com.drabenex.ads.google.admob

import android.app.Activity
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory

/**
 * The AdMob server in the ads module. Its ad adapters are not part of this build, so it brings no
 * space factories and is ready as soon as it is started.
 */
class AdmobServerSupport : ServerSupport {
    override val adServer = AdServer.admob
    override val isReady = true

    override fun init(activity: Activity, initializationCallback: () -> Unit) = initializationCallback()

    override fun createEmbeddedAdSpacesFactories(): List<IEmbeddedAdSpaceFactory> = emptyList()

    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> = emptyList()
}
