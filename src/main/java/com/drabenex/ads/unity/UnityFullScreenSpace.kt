/*
 * Builds a fullscreen space over UnityContext.currentActivity at construction, with empty tracking
 * properties and its own lifecycle owner. Property initializers run in order, so simulateOnResume
 * has already run on that owner when it reaches the provider.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig

/**
 * An interstitial or rewarded space shown over the Unity activity.
 */
class UnityFullScreenSpace(adProvider: AdProvider, name: String) : UnitySpace() {

    private val lifecycleOwner = UnityLifecycleOwner().apply { simulateOnResume() }

    override val adSpace: AdSpace = adProvider.fullscreen(
        FullscreenAdTargetConfig(
            lifecycleOwner,
            CustomTrackingProperties.emptyTrackingProperties,
            UnityContext.currentActivity
        ),
        name
    )
}
