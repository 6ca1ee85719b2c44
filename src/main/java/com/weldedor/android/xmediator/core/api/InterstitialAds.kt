/*
 * A thin public layer over FullscreenAds for interstitials. load, isReady and show are passed
 * through, and a show that fails at once is logged and sent to the listeners as onFailedToShow.
 * Listener registration goes straight to the shared event notifier.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

/**
 * Prefetches interstitial ads and shows them when the app decides; every event goes to the
 * registered listeners with its placement.
 */
class InterstitialAds internal constructor(
    private val eventNotifier: FullscreenEventNotifier<Listener>,
    private val interstitialAds: FullscreenAds<Interstitial>
) {
    fun isReady() = interstitialAds.isReady()

    fun load(placementId: String) {
        XMediatorLogger.info { "Interstitial load placementId: $placementId" }
        interstitialAds.load(placementId)
    }

    fun show(activity: Activity) = report(interstitialAds.show(activity))

    fun show(activity: Activity, adSpace: String) = report(interstitialAds.show(activity, adSpace))

    /**
     * A success result reports nothing here.
     */
    private fun report(result: Either<com.drabenex.xmediator.core.api.entities.ShowError, Unit>) {
        if (result is Either.Error) {
            XMediatorLogger.warning { "Interstitial show error: ${result.error}" }
            // show names no placement, so this failure reaches the listeners with an empty
            // placement id.
            eventNotifier.onFailedToShow("", result.error)
        }
    }

    fun addListener(listener: Listener) = eventNotifier.addListener(listener)

    fun removeListener(listener: Listener) = eventNotifier.removeListener(listener)

    interface Listener : FullscreenListener
}
