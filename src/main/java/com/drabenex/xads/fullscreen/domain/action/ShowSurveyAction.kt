/*
 * Tries to show a preloaded survey for one ad space. It mirrors the other fullscreen show actions:
 * log the intention, look up the survey slot in the preload service, then either show or fail. The
 * ready path hands the ad and the tracking action to a view model from the factory, passing along
 * the space name, listener and lifecycle owner. Each non-ready state logs its specific event
 * before calling onFailedToShow.
 */
package com.drabenex.xads.fullscreen.domain.action

import androidx.lifecycle.LifecycleOwner

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadResult
import com.drabenex.xads.preloader.domain.services.PreloadService

class ShowSurveyAction(
    private val adSpaceName: String,
    private val preloadService: PreloadService,
    private val trackEventAction: TrackEventAction,
    private val viewModelFactory: FullscreenViewModelFactory = DefaultFullscreenViewModelFactory()
) {

    fun invoke(surveyShowListener: ShowFullscreenListener, lifecycleOwner: LifecycleOwner) {
        // The intention is logged before the slot is checked, so failed attempts still count as
        // attempts.
        trackEventAction.execute(TrackingEvent.IntentionShow())

        when (val result = preloadService.getPreloadAd(AdType.Survey)) {
            is PreloadResult.Ready -> {
                showAd(result, surveyShowListener, lifecycleOwner)
            }
            is PreloadResult.NotAvailable -> {
                trackResult(surveyShowListener, TrackingEvent.NotAvailable())
            }
            is PreloadResult.NotRequested -> {
                trackResult(surveyShowListener, TrackingEvent.NotRequested())
            }
            is PreloadResult.NotReady -> {
                trackResult(surveyShowListener, TrackingEvent.NotReady())
            }
            is PreloadResult.Presenting -> {
                // When an ad is already presenting, the listener is told that this show failed.
                trackResult(surveyShowListener, TrackingEvent.AlreadyShowing())
            }
        }
    }

    private fun showAd(
        ready: PreloadResult.Ready,
        surveyShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) {
        // Showing is delegated entirely to the view model, which receives the lifecycle owner
        // along with the space name and listener.
        viewModelFactory.create(trackEventAction, ready.ad)
            .show(adSpaceName, surveyShowListener, lifecycleOwner)
    }

    private fun trackResult(
        surveyShowListener: ShowFullscreenListener,
        eventResult: TrackingEvent
    ) {
        // Because tracking comes first, the specific failure event is recorded before the
        // listener's failure callback runs.
        trackEventAction.execute(eventResult)
        surveyShowListener.onFailedToShow()
    }
}
