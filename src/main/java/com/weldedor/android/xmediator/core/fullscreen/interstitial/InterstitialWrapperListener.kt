/*
 * Forwards the mediation SDK's interstitial callbacks to two receivers. The auto-loading listener
 * gets load outcomes, dismissals and show failures. The notifier gets every event except load
 * failures, tagged with placementId except for impressions. Where both receive an event, the
 * auto-loading listener is always called first.
 */
package com.weldedor.android.xmediator.core.fullscreen.interstitial

import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreenListener
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

class InterstitialWrapperListener(
    private val listener: AutoLoadingFullscreenListener,
    private val notifier: FullscreenEventNotifier<InterstitialAds.Listener>,
    private val placementId: String,
) : Interstitial.Listener {

    override fun onClicked() {
        notifier.onClicked(placementId)
    }

    override fun onDismissed() {
        // The auto-loading listener hears of the dismissal before public listeners are notified.
        listener.onDismissed()
        notifier.onDismissed(placementId)
    }

    /**
     * Load failures reach only the auto-loading listener, and loadError and loadResult are
     * dropped, so public listeners get no load-failure event from here.
     */
    override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {
        listener.onFailedToLoad()
    }

    override fun onFailedToShow(showError: ShowError) {
        listener.onFailedToShow()
        notifier.onFailedToShow(placementId, showError)
    }

    override fun onImpression(impressionData: ImpressionData) {
        // Impression data is passed on without placementId.
        notifier.onImpression(impressionData)
    }

    override fun onLoaded(loadResult: LoadResult) {
        listener.onLoaded(loadResult)
        notifier.onLoaded(placementId, loadResult)
    }

    override fun onShowed() {
        notifier.onShowed(placementId)
    }
}
