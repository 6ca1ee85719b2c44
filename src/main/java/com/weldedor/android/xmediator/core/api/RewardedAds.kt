package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

/**
 * Allows you to prefetch rewarded ads and decide when they will be shown.
 * @param eventNotifier - [FullscreenEventNotifier] to register and notify listeners
 * @param rewardedAds - [FullscreenAds] capable of prefetching and showing ads
 */
class RewardedAds(
    private val eventNotifier: FullscreenEventNotifier<Listener>,
    private val rewardedAds: FullscreenAds<Rewarded>
) {

    /**
     * Returns true if the ad is ready to be shown.
     */
    fun isReady() = rewardedAds.isReady().also { isReady ->
        XMediatorLogger.info(Category.RewardedAds) { "isReady: $isReady" }
    }

    /**
     * Prefetches an ad to [placementId]
     * @param placementId - The id of the ad placement to prefetch
     */
    fun load(placementId: String) {
        XMediatorLogger.info(Category.RewardedAds) { "load placementId: $placementId" }
        rewardedAds.load(placementId)
    }

    /**
     * Returns true if the specified ad [placementId] is ready to be shown.
     * @param placementId - The id of the ad placement to check
     */
    fun isReady(placementId: String) = rewardedAds.isReady(placementId).also { isReady ->
        XMediatorLogger.info(Category.RewardedAds) { "isReady placementId: $placementId: $isReady" }
    }

    /**
     * Shows an ad instance
     * @param activity - The activity of your app to show the ad on
     */
    fun show(activity: Activity) {
        XMediatorLogger.info(Category.RewardedAds) { "show" }
        // Only the failure branch notifies listeners from this class.
        when (val result = rewardedAds.show(activity)) {
            is Either.Error -> {
                // This overload chooses no placement, so the failure is logged and reported to
                // listeners with an empty placementId.
                logShowError("", result.error)
                eventNotifier.onFailedToShow("", result.error)
                result.error.error()
            }
            is Either.Success -> result.value.success()
        }
    }

    /**
     * Shows an ad instance
     * @param activity - The activity of your app to show the ad on
     * @param adSpace - the ad-space to show the ad
     */
    fun show(activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.RewardedAds) { "show adSpace: $adSpace" }
        when (val result = rewardedAds.show(activity, adSpace)) {
            is Either.Error -> {
                // No placement is given here either, so an empty placementId goes to the log and
                // to listeners; adSpace is not passed on with the failure.
                logShowError("", result.error)
                eventNotifier.onFailedToShow("", result.error)
                result.error.error()
            }
            is Either.Success -> result.value.success()
        }
    }

    /**
     * Shows an ad instance
     * @param placementId - The id of the placement to show
     * @param activity - The activity of your app to show the ad on
     */
    fun show(placementId: String, activity: Activity) {
        XMediatorLogger.info(Category.RewardedAds) { "show placementId: $placementId" }
        when (val result = rewardedAds.show(placementId, activity)) {
            is Either.Error -> {
                // The failure is logged first, then every registered listener is told through
                // onFailedToShow with the same placementId and error.
                logShowError(placementId, result.error)
                eventNotifier.onFailedToShow(placementId, result.error)
                result.error.error()
            }
            is Either.Success -> result.value.success()
        }
    }

    /**
     * Shows an ad instance
     * @param placementId - The id of the placement to show
     * @param activity - The activity of your app to show the ad on
     * @param adSpace - the ad-space to show the ad
     */
    fun show(placementId: String, activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.RewardedAds) { "show placementId: $placementId adSpace: $adSpace" }
        when (val result = rewardedAds.show(placementId, activity, adSpace)) {
            is Either.Error -> {
                logShowError(placementId, result.error)
                // Listeners learn of the failure only through onFailedToShow, because this method
                // returns Unit.
                eventNotifier.onFailedToShow(placementId, result.error)
                result.error.error()
            }
            is Either.Success -> result.value.success()
        }
    }

    private fun logShowError(placementId: String, error: ShowError) {
        // ShowError.Loading is logged at info level and every other show error at warning, so only
        // unexpected failures raise the level.
        if (error == ShowError.Loading) {
            XMediatorLogger.info(Category.RewardedAds) { "Show error for placementId $placementId: $error" }
        } else {
            XMediatorLogger.warning(Category.RewardedAds) { "Show error for placementId $placementId: $error" }
        }
    }

    /**
     * Allows you to register a listener
     * @param listener: [Listener]
     */
    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.RewardedAds) { "addListener: $listener" }
        // A listener added here receives the onFailedToShow calls made by every show overload.
        eventNotifier.addListener(listener)
    }

    /**
     * Allows you to remove a listener
     * @param listener: [Listener]
     */
    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.RewardedAds) { "removeListener: $listener" }
        eventNotifier.removeListener(listener)
    }

    /**
     * The empty companion object lets extension functions be declared on RewardedAds.Companion.
     */
    companion object

    /**
     * Adds a reward callback to the fullscreen callbacks, keyed by the placementId that earned it.
     */
    interface Listener : FullscreenListener {
        fun onEarnedReward(placementId: String)
    }
}
