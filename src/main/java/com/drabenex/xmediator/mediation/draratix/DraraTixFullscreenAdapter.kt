/*
 * Adapts a DraraTix placement to the mediation RewardedAdapter contract. onLoad looks up the
 * placement by id and loads it, then reports the result to loadListener. onShowed shows the ad
 * with one shared listener object, which forwards SDK callbacks to showListener and
 * rewardListener. When avoidInUse is false, a set in the companion object, shared by every
 * instance, keeps two adapters from loading the same placement id at once. The id is claimed in
 * onLoad and released in onDestroy.
 */
package com.drabenex.xmediator.mediation.draratix

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.draratix.utils.logDebug
import com.drabenex.xmediator.mediation.draratix.utils.logInfo
import com.drabenex.xmediator.mediation.draratix.utils.logWarn
import com.draratix.android.sdk.core.DraraTix
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener
import com.draratix.android.sdk.placement.Placement

private const val TAG = "Fullscreen"

class DraraTixFullscreenAdapter(
    private val loadParams: DraraTixLoadParams,
    private val avoidInUse: Boolean
) : RewardedAdapter() {

    /**
     * Set by loadDraratixAd and null until onLoad runs, so isReady returns false and onShowed does
     * nothing before a load.
     */
    private var placement: Placement? = null
    /**
     * Marks that this instance put its own id in the shared set, so onDestroy never removes an id
     * claimed by another adapter.
     */
    private var wasAdded = false
    private val placementListener = object : DraraTixRewardedShowListener {
        override fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int) {
            logInfo(TAG) { "callback onAdRewarded -> ${placement.name}" }
            // rewardName and rewardValue are dropped; the reward listener only learns that a
            // reward was earned.
            rewardListener?.onEarnReward()
        }

        override fun onAdStarted(placement: Placement) {
            logDebug(TAG) { "callback onAdStarted placement -> ${placement.name}" }
            showListener?.onShowed()
        }

        override fun onAdClosed(placement: Placement, finished: Boolean) {
            logDebug(TAG) { "callback onAdClosed placement -> ${placement.name}" }
            // The finished flag is ignored, so an ad closed early is reported the same way as one
            // watched to the end.
            showListener?.onDismissed()
        }

        override fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors) {
            logWarn(TAG) { "callback onAdClosed placement -> ${placement.name} | draraTixError -> ${draraTixError.name}" }
            // The SDK error is passed on only by its enum name.
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(errorName = draraTixError.name)
            )
        }

        override fun onAdImpression(placement: Placement) {
            logInfo(TAG) { "callback onAdImpression placement -> ${placement.name}" }
            showListener?.onNetworkImpression()
        }
    }

    companion object {
        // Placement ids currently claimed by adapters that track in-use placements
        private val placementIdInUse = HashSet<String>()
    }

    override fun isReady(): Boolean {
        val isAdAvailable = placement?.isAdAvailable ?: false
        logDebug(TAG) { "call isReady() -> $isAdAvailable" }
        return isAdAvailable
    }

    override fun onLoad() {
        logDebug(TAG) { "call load()" }
        val placementId = loadParams.placementId
        // With avoidInUse true, the shared set is neither checked nor updated, so any number of
        // these adapters may load the same id.
        if (avoidInUse) {
            logDebug(TAG) { "placementId $placementId avoid in use" }
            loadDraratixAd(placementId)
        } else if (placementIdInUse.contains(placementId)) {
            logDebug(TAG) { "placementId $placementId ALREADY_LOADED" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "ALREADY_LOADED"))
        } else {
            wasAdded = true
            placementIdInUse.add(placementId)
            loadDraratixAd(placementId)
        }
    }

    private fun loadDraratixAd(placementId: String) {
        placement = DraraTix.getPlacement(placementId)
        placement?.loadAd { isAdAvailable ->
            logDebug(TAG) { "call isAdAvailable $isAdAvailable|$placementId" }
            // Any false result is reported as NO_FILL, whatever the SDK's actual cause.
            if (isAdAvailable) {
                loadListener?.onLoaded(AdapterLoadInfo())
            } else {
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        errorName = DraraTixErrors.NO_FILL.name
                    )
                )
            }
        }
    }

    override fun onShowed(activity: Activity) {
        logDebug(TAG) { "call onShowed()" }
        placement?.showAd(placementListener)
    }

    override fun onDestroy() {
        logDebug(TAG) { "call destroy() wasAdded -> $wasAdded" }
        // Uses the same condition as the claiming branch in onLoad, so an id is released only if
        // this instance added it.
        if (wasAdded && !avoidInUse) {
            placementIdInUse.remove(loadParams.placementId)
        }
    }
}
