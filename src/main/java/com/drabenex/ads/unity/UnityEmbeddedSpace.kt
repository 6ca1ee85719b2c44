/*
 * The constructor creates a full-width FrameLayout and adds it to the Unity activity's content at
 * the top or bottom. It then marks a private lifecycle owner resumed and asks the provider for an
 * embedded space rendered into that container. Because all of this runs during construction,
 * UnityContext.currentActivity must already be set.
 */
package com.drabenex.ads.unity

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig

/**
 * A banner over the Unity view, at the top or the bottom ("top"/"bottom") of the screen. Must be
 * built on the UI thread.
 */
class UnityEmbeddedSpace(adProvider: AdProvider, name: String, position: String) : UnitySpace() {

    private val lifecycleOwner = UnityLifecycleOwner()
    private val container = FrameLayout(UnityContext.currentActivity)

    override val adSpace: AdSpace

    init {
        // Any value other than "top" in any letter case, including a typo, places the banner at
        // the bottom.
        val gravity = if (position.equals("top", ignoreCase = true)) Gravity.TOP else Gravity.BOTTOM
        UnityContext.currentActivity.addContentView(
            container,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity or Gravity.CENTER_HORIZONTAL
            )
        )
        lifecycleOwner.simulateOnResume()
        adSpace = adProvider.embedded(
            EmbeddedAdTargetConfig(
                container,
                lifecycleOwner,
                CustomTrackingProperties.emptyTrackingProperties,
                UnityContext.currentActivity
            ),
            name
        )
    }
}
