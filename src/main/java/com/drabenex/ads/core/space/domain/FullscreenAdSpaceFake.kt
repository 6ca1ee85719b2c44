/*
 * Adapts XAds full-screen actions to AdSpace: status and show fetch a fresh action from
 * FullscreenDI on each call, and one shared listener turns the action's callbacks into
 * AdSpaceEvents that observableSupport publishes on the activity's UI thread.
 */
package com.drabenex.ads.core.space.domain

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.xads.fullscreen.di.FullscreenDI
import com.drabenex.xads.fullscreen.domain.action.ShowFullscreenListener
import java.lang.ref.WeakReference

/**
 * An interstitial, rewarded or survey space served by the refactored XAds: a name with
 * "offerwall" or "survey" is a survey, one with "interstitial" an interstitial, any other rewarded.
 * The ads are preloaded by XAds, so preload does nothing; a show's outcome is published as
 * COMPLETED, CANCELED or FAILED_SHOW.
 */
class FullscreenAdSpaceFake(
    private val name: String,
    private val lifecycleOwner: WeakReference<LifecycleOwner>,
    private val customTrackingProperties: CustomTrackingProperties,
    private val activity: Activity,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : AdSpace, Observable<AdSpaceEvent> by observableSupport {

    /**
     * A name holding both "survey" and "interstitial" is a survey, since isInterstitial requires
     * !isSurvey.
     */
    private val isSurvey = name.contains("offerwall") || name.contains("survey")
    private val isInterstitial = !isSurvey && name.contains("interstitial")
    /**
     * Built once and carried by every published event, with server "xads" and a type label such as
     * "rewarded" for a name that matches none of the words.
     */
    private val configuration = AdSpaceConfiguration(
        name, "xads", name, if (isInterstitial) "interstitial" else if (isSurvey) "survey" else "rewarded"
    )

    override fun status(): AdStatus {
        val ready = when {
            // Surveys always report UNAVAILABLE.
            isSurvey -> false
            isInterstitial -> FullscreenDI.provideIsInterstitialReadyAction(name)()
            else -> FullscreenDI.provideIsRewardedReadyAction(name)()
        }
        return if (ready) AdStatus.AVAILABLE else AdStatus.UNAVAILABLE
    }

    override fun show() {
        // If the owner has been collected, the show fails at once and no action is called.
        val owner = lifecycleOwner.get() ?: return notifyEvent(AdSpaceEventType.FAILED_SHOW)
        // Read on each show, so property changes reach later shows.
        val properties = customTrackingProperties.get()
        when {
            isSurvey -> FullscreenDI.providedSurveyAction(name, properties).invoke(listener, owner)
            isInterstitial -> FullscreenDI.provideShowInterstitialAction(name, properties).invoke(listener, owner)
            else -> FullscreenDI.providedRewardedAction(name, properties).invoke(listener, owner)
        }
    }

    override fun preload() = Unit

    /**
     * Only clears the observers, so events from a show still running reach no one.
     */
    override fun dispose() = observableSupport.clearObservers()

    private val listener = object : ShowFullscreenListener {
        override fun onSuccess() = notifyEvent(AdSpaceEventType.COMPLETED)
        override fun onFailedToShow() = notifyEvent(AdSpaceEventType.FAILED_SHOW)
        override fun onCanceled() = notifyEvent(AdSpaceEventType.CANCELED)
    }

    /**
     * Callbacks may arrive on any thread; posting them keeps observer notification on the UI
     * thread.
     */
    private fun notifyEvent(type: AdSpaceEventType) = activity.runOnUiThread {
        observableSupport.notify(AdSpaceEvent(type, configuration, customTrackingProperties))
    }
}
