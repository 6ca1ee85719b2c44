/*
 * Tries to show a preloaded interstitial for one ad space. It first records a show intention, then
 * asks the preload service for the interstitial slot. A ready ad goes to a view model built by the
 * factory, which then shows it. Every other preload state records its own event and calls
 * onFailedToShow, so the listener gets exactly one failure callback on those paths.
 */
package com.drabenex.xads.fullscreen.domain.action

import androidx.lifecycle.LifecycleOwner

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadResult
import com.drabenex.xads.preloader.domain.services.PreloadService

class ShowInterstitialAction(
    private val adSpaceName: String,
    private val preloadService: PreloadService,
    private val trackEventAction: TrackEventAction,
    private val viewModelFactory: FullscreenViewModelFactory = DefaultFullscreenViewModelFactory()
) {

    fun invoke(interstitialShowListener: ShowFullscreenListener, lifecycleOwner: LifecycleOwner) {
        // The intention is recorded before the lookup, so it is logged whether or not the show
        // succeeds.
        trackEventAction.execute(TrackingEvent.IntentionShow())

        when (val result = preloadService.getPreloadAd(AdType.Interstitial)) {
            is PreloadResult.Ready -> {
                showAd(result, interstitialShowListener, lifecycleOwner)
            }
            is PreloadResult.NotAvailable -> {
                trackResult(interstitialShowListener, TrackingEvent.NotAvailable())
            }
            is PreloadResult.NotRequested -> {
                trackResult(interstitialShowListener, TrackingEvent.NotRequested())
            }
            is PreloadResult.NotReady -> {
                trackResult(interstitialShowListener, TrackingEvent.NotReady())
            }
            is PreloadResult.Presenting -> {
                // When an ad is already presenting, the listener is told that this show failed.
                trackResult(interstitialShowListener, TrackingEvent.AlreadyShowing())
            }
        }
    }

    private fun showAd(
        ready: PreloadResult.Ready,
        interstitialShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) {
        // The view model gets the same tracking action, so events it records go through this
        // space's tracking service.
        viewModelFactory
            .create(trackEventAction, ready.ad)
            .show(adSpaceName, interstitialShowListener, lifecycleOwner)
    }

    private fun trackResult(
        rewardShowListener: ShowFullscreenListener,
        eventResult: TrackingEvent
    ) {
        // Tracking runs before the listener callback, so the failure event is already recorded
        // even if the callback throws.
        trackEventAction.execute(eventResult)
        rewardShowListener.onFailedToShow()
    }
}
