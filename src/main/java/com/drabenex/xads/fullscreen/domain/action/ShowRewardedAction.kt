/*
 * Tries to show a preloaded rewarded ad for one ad space. The order is fixed: record the show
 * intention, query the preload service for the rewarded slot, then branch on the result. A ready
 * result builds a view model through the factory and shows it. Not available, not requested, not
 * ready and already presenting each record a matching event and then signal the listener's failure
 * callback.
 */
package com.drabenex.xads.fullscreen.domain.action

import androidx.lifecycle.LifecycleOwner

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadResult
import com.drabenex.xads.preloader.domain.services.PreloadService

class ShowRewardedAction(
    private val adSpaceName: String,
    private val preloadService: PreloadService,
    private val trackEventAction: TrackEventAction,
    private val viewModelFactory: FullscreenViewModelFactory = DefaultFullscreenViewModelFactory()
) {

    fun invoke(rewardShowListener: ShowFullscreenListener, lifecycleOwner: LifecycleOwner) {
        // This runs unconditionally, so every invoke produces an intention event, including calls
        // that fail immediately.
        trackEventAction.execute(TrackingEvent.IntentionShow())

        when (val result = preloadService.getPreloadAd(AdType.Rewarded)) {
            is PreloadResult.Ready -> {
                // The space name is passed as an argument here, and in showAd the parameter
                // shadows the property of the same name.
                showAd(adSpaceName, result, rewardShowListener, lifecycleOwner)
            }
            is PreloadResult.NotAvailable -> {
                trackResult(rewardShowListener, TrackingEvent.NotAvailable())
            }
            is PreloadResult.NotRequested -> {
                trackResult(rewardShowListener, TrackingEvent.NotRequested())
            }
            is PreloadResult.NotReady -> {
                trackResult(rewardShowListener, TrackingEvent.NotReady())
            }
            is PreloadResult.Presenting -> {
                // When an ad is already presenting, the listener is told that this show failed.
                trackResult(rewardShowListener, TrackingEvent.AlreadyShowing())
            }
        }
    }

    private fun showAd(
        adSpaceName: String,
        ready: PreloadResult.Ready,
        rewardShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) {
        // The ad from the ready result and the shared tracking action go to the factory. Success
        // and later callbacks are then up to the view model's show.
        viewModelFactory.create(trackEventAction, ready.ad)
            .show(adSpaceName, rewardShowListener, lifecycleOwner)
    }

    private fun trackResult(
        rewardShowListener: ShowFullscreenListener,
        eventResult: TrackingEvent
    ) {
        // The event is recorded first and the listener is told second, so tracking never misses a
        // failure the caller saw.
        trackEventAction.execute(eventResult)
        rewardShowListener.onFailedToShow()
    }
}
