/*
 * Wraps one XMediator fullscreen ad in a small state machine, which the repository reads through
 * result(). The SDK listener set in each factory feeds the handlers below. Load callbacks set
 * Loaded or Failed and keep that load's properties. Show callbacks go to the caller's listener
 * with those properties. A failed show or a dismissal tells the listener, drops it and starts the
 * next load. The factories attach the SDK listener before the first load, so no load callback
 * comes before a handler exists.
 */
package com.drabenex.xads.preloader.infrastructure

import android.app.Activity
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.preloader.domain.services.Ad
import com.drabenex.xads.preloader.domain.services.PreloadResult
import com.drabenex.xads.xmediator.tracking.toCustomTrackingProperties
import com.drabenex.xmediator.core.api.FullscreenAd
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * Keeps one XMediator interstitial or rewarded placement loaded over the activity: loads it at
 * once, and again after each show. A rewarded ad closed without its reward is cancelled.
 */
class XMediatorPreloadedAd private constructor(private val activity: Activity, private val ad: FullscreenAd) : Ad {

    /**
     * The state is Presenting from show until the show fails, the ad is dismissed or
     * closeWithError runs.
     */
    private enum class State { Loading, Loaded, Failed, Presenting }

    /**
     * Volatile, so a read in result() sees the latest write from any thread.
     */
    @Volatile
    private var state = State.Loading
    /**
     * Set by show and cleared by reload. Outside a show it is null, so the ?. calls drop late
     * callbacks.
     */
    private var listener: FullscreenShowEventListener? = null
    /**
     * Properties of the latest load result. Every event of the next show starts from them.
     */
    private var properties: Map<String, Any> = emptyMap()
    /**
     * Reset to false by each show. Only onEarnedReward sets it, and it decides between cancel and
     * close.
     */
    private var rewarded = false

    /**
     * Loaded alone does not give Ready: the SDK's isReady must also be true, otherwise the answer
     * is NotReady.
     */
    fun result(): PreloadResult = when (state) {
        State.Loading -> PreloadResult.NotReady
        // The state stays Failed until closeWithError calls reload.
        State.Failed -> PreloadResult.NotAvailable
        State.Presenting -> PreloadResult.Presenting
        State.Loaded -> if (ad.isReady) PreloadResult.Ready(this) else PreloadResult.NotReady
    }

    /**
     * The listener and state are set before ad.show, so callbacks fired during the show find them.
     */
    override fun show(adSpaceName: String, listener: FullscreenShowEventListener) {
        this.listener = listener
        state = State.Presenting
        rewarded = false
        ad.adSpace = adSpaceName
        ad.show(activity)
    }

    /**
     * The shown ad is given up as closed: the next one is loaded.
     */
    override fun closeWithError() = reload()

    /**
     * The only place Loading is set. The SDK's load callbacks later move the state to Loaded or
     * Failed.
     */
    private fun load() {
        state = State.Loading
        ad.load()
    }

    /**
     * The listener is dropped first, so no later callback reaches this show's caller.
     */
    private fun reload() {
        listener = null
        load()
    }

    private fun handleLoaded(result: LoadResult) {
        // Replaces the properties of any earlier load, including an error.
        properties = result.toCustomTrackingProperties().get()
        state = State.Loaded
    }

    private fun handleFailedToLoad(error: LoadError) {
        // After a failed load, the error's string form is the only property.
        properties = mapOf("error" to error.toString())
        state = State.Failed
    }

    private fun handleFailedToShow(error: ShowError) {
        // The error is added to the load properties. reload then moves the state out of
        // Presenting.
        listener?.onFailedToShow(properties + ("error" to error.toString()))
        reload()
    }

    /**
     * The waterfall properties are added on the right, so they win on any key shared with the load
     * properties.
     */
    private fun handleImpression(data: ImpressionData) =
        listener?.onImpression(properties + data.waterfallResult.toCustomTrackingProperties().get())

    private fun handleDismissed(isRewarded: Boolean) {
        // A rewarded ad dismissed after onEarnedReward gives onClose, and one dismissed without it
        // gives onCancel. An interstitial passes false, so it always gives onClose.
        if (isRewarded && !rewarded) listener?.onCancel(properties) else listener?.onClose(properties)
        // Runs after the listener is told, because reload clears the listener.
        reload()
    }

    companion object {
        /**
         * In XAdsPreloaderService, placementId is the id of the first interstitial space in the
         * configuration.
         */
        fun interstitial(activity: Activity, placementId: String) =
            XMediatorPreloadedAd(activity, Interstitial.create(activity, placementId)).apply {
                (ad as Interstitial).listener = object : Interstitial.Listener {
                    override fun onLoaded(loadResult: LoadResult) = handleLoaded(loadResult)
                    override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) = handleFailedToLoad(loadError)
                    override fun onShowed() { listener?.onShow(properties) }
                    override fun onFailedToShow(showError: ShowError) = handleFailedToShow(showError)
                    override fun onImpression(impressionData: ImpressionData) { handleImpression(impressionData) }
                    override fun onClicked() { listener?.onClicked(properties) }
                    override fun onDismissed() = handleDismissed(false)
                }
                // The first load starts as the ad is built, once the SDK listener is in place.
                load()
            }

        fun rewarded(activity: Activity, placementId: String) =
            XMediatorPreloadedAd(activity, Rewarded.create(activity, placementId)).apply {
                (ad as Rewarded).listener = object : Rewarded.Listener {
                    override fun onLoaded(loadResult: LoadResult) = handleLoaded(loadResult)
                    override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) = handleFailedToLoad(loadError)
                    override fun onShowed() { listener?.onShow(properties) }
                    override fun onFailedToShow(showError: ShowError) = handleFailedToShow(showError)
                    override fun onImpression(impressionData: ImpressionData) { handleImpression(impressionData) }
                    override fun onClicked() { listener?.onClicked(properties) }
                    override fun onEarnedReward() { rewarded = true }
                    // Passes true, so a dismissal without a reward becomes a cancel.
                    override fun onDismissed() = handleDismissed(true)
                }
                load()
            }
    }
}
