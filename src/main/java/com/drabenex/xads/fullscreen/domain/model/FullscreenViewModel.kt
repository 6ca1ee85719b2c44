/*
 * Runs one fullscreen ad attempt and turns ad callbacks into tracking events and a single result
 * for the caller. show() sets the Showing state, registers this object on the caller's lifecycle
 * and starts the ad. Close, cancel and failure callbacks each move the state to Consumed, which
 * unregisters the observer and cancels any pending check. After a pause and resume, a delayed job
 * force-closes the ad with an error if the ad is still open by then.
 */
package com.drabenex.xads.fullscreen.domain.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.drabenex.xads.fullscreen.domain.action.ShowFullscreenListener
import com.drabenex.xads.fullscreen.domain.action.TrackEventAction
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.preloader.domain.services.Ad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * A fresh instance starts in Created, and the callbacks act on whatever state show() set, so each
 * attempt goes through show() first.
 */
class FullscreenViewModel(
    private val trackEventAction: TrackEventAction,
    private val ad: Ad,
    private val coroutineScope: CoroutineScope = MainScope(),
) : FullscreenShowEventListener,
    LifecycleObserver {

    private var lifecycleOwner: LifecycleOwner? = null
    private var currentState: FullscreenState =
        FullscreenState.Created

    private var showFullscreenListener: ShowFullscreenListener? = null
    /**
     * Merged ahead of the show properties when a forced close is reported, so a show property with
     * the same key replaces this error entry.
     */
    private val errorProperty = mapOf("error" to 1)
    /**
     * Empty until onShow runs, so a forced close before any show event reports only the error
     * entry.
     */
    private var propertiesForCloseError: Map<String, Any> = emptyMap()
    /**
     * Set only by onResume after a pause, and cleared by cancelCorruptJob.
     */
    private var corruptVerifierJob: Job? = null

    private var isPaused: Boolean = false

    override fun onClicked(properties: Map<String, Any>) {
        trackEventAction.execute(TrackingEvent.Click(properties))
    }

    override fun onShow(properties: Map<String, Any>) {
        // Kept so that a later forced close can report the same properties as the show event.
        propertiesForCloseError = properties
        trackEventAction.execute(TrackingEvent.Show(properties))
    }

    override fun onImpression(properties: Map<String, Any>) {
        trackEventAction.execute(TrackingEvent.Impression(properties))
    }

    /**
     * The state moves to Consumed, so a later close or cancel for this attempt is ignored.
     */
    override fun onFailedToShow(properties: Map<String, Any>) {
        trackEventAction.execute(TrackingEvent.FailedToShow(properties))
        showFullscreenListener?.onFailedToShow()
        consumeInstance()
    }

    override fun onClose(properties: Map<String, Any>) {
        // Only the first close while Showing is reported, because consumeInstance moves the state
        // away before tracking and notifying.
        if (currentState == FullscreenState.Showing) {
            consumeInstance()
            trackEventAction.execute(TrackingEvent.Close(properties))
            showFullscreenListener?.onSuccess()
        }
    }

    override fun onCancel(properties: Map<String, Any>) {
        if (currentState == FullscreenState.Showing) {
            consumeInstance()
            trackEventAction.execute(TrackingEvent.Cancel(properties))
            showFullscreenListener?.onCanceled()
        }
    }

    /**
     * Setting Consumed before any tracking makes repeated close or cancel calls no-ops, and
     * finishCurrentAd stops a pending forced-close job.
     */
    private fun consumeInstance() {
        currentState = FullscreenState.Consumed
        finishCurrentAd()
    }

    fun show(
        adSpaceName: String,
        showFullscreenListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) {
        // Set before ad.show, because the ad may call back into onClose or onCancel during that
        // call and those only act while Showing.
        currentState =
            FullscreenState.Showing
        this.lifecycleOwner = lifecycleOwner
        this.showFullscreenListener = showFullscreenListener
        // Registering here is what delivers onPause and onResume while the ad is up.
        lifecycleOwner.lifecycle.addObserver(this)
        ad.show(adSpaceName, this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        AdsLogger.i("VAR - onResume isPaused = $isPaused")

        // A resume with no pause before it, such as the first resume after registering, starts no
        // job.
        if (isPaused) {
            // Any older job is cancelled first, so at most one forced-close timer is pending.
            cancelCorruptJob()
            corruptVerifierJob = coroutineScope.launch {
                // If the ad is still open 2 seconds after resuming, close it with an error
                delay(2000)
                ensureActive()
                ad.closeWithError()
                // onClose acts only if the state is still Showing, so a close that arrived during
                // the delay makes this a no-op.
                onClose(errorProperty + propertiesForCloseError)
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        isPaused = true
        AdsLogger.i("VAR - onPause isPaused = $isPaused")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The state is not changed here, so a callback that arrives after destroy is still
        // handled.
        finishCurrentAd()
        AdsLogger.i("VAR - onDestroy")
    }

    private fun finishCurrentAd() {
        cancelCorruptJob()
        removeMeFromLifecycleObserver()
    }

    private fun removeMeFromLifecycleObserver() {
        // Both calls are null-safe, so a second call after the owner has been cleared does
        // nothing.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
    }

    private fun cancelCorruptJob() {
        corruptVerifierJob?.let {
            if (!it.isCancelled) {
                it.cancel()
            }
        }
        corruptVerifierJob = null
        // Clearing the pause flag means only a fresh onPause can arm the next forced-close check.
        isPaused = false
    }
}
