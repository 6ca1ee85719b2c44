/*
 * Wraps each space that the delegate provider creates. The delegate's embedded and fullscreen run
 * on the caller's thread. Afterwards, show, preload and dispose are posted to the UI thread of
 * UnityContext.currentActivity, while status, update and the observer calls pass straight through.
 * UnityContext.currentActivity is read at call time, so it must be set before any posted call.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AppCustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.utils.Observer

/**
 * Unity calls from its own thread; the spaces handed out here run show, preload and dispose on the
 * UI thread of the Unity activity.
 */
class SafeThreadAdProvider(private val adProvider: AdProvider) : AdProvider {

    override fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String): AdSpace =
        SafeThreadAdSpace(adProvider.embedded(targetConfig, adSpaceName))

    override fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String): AdSpace =
        SafeThreadAdSpace(adProvider.fullscreen(targetConfig, adSpaceName))

    private class SafeThreadAdSpace(private val adSpace: AdSpace) : AdSpace {
        override fun status(): AdStatus = adSpace.status()
        override fun show() = onUiThread { adSpace.show() }
        override fun preload() = onUiThread { adSpace.preload() }
        override fun dispose() = onUiThread { adSpace.dispose() }
        override fun update(trackingProperties: AppCustomTrackingProperties) = adSpace.update(trackingProperties)
        override fun addObserver(observer: Observer<AdSpaceEvent>) = adSpace.addObserver(observer)
        override fun removeObserver(observer: Observer<AdSpaceEvent>) = adSpace.removeObserver(observer)
        override fun clearObservers() = adSpace.clearObservers()

        // runOnUiThread runs the action at once when called on the UI thread and otherwise queues
        // it, so a status read right after preload can still report the old state.
        private fun onUiThread(action: () -> Unit) = UnityContext.currentActivity.runOnUiThread(action)
    }
}
