/*
 * Specializes the shared full-screen cycle for rewarded ads. Notify hooks go to the optional
 * listener, and adapters come from the network's rewarded factory. prepare adds a reward callback
 * just before each show. The reward arrives separately from onDismissed, so a listener receives
 * both.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.lang.ref.WeakReference

/**
 * A rewarded placement: like an interstitial, and the listener hears when the user earned the
 * reward.
 */
class Rewarded private constructor(activity: Activity, placementId: String) :
    FullscreenAd(activity, placementId, AdType.REWARDED) {

    /**
     * When null, every callback is dropped, the reward included.
     */
    var listener: Listener? = null

    /**
     * Every method has an empty default; onEarnedReward is the only callback the interstitial
     * listener lacks.
     */
    interface Listener {
        fun onPrebiddingFinished(result: PrebiddingResults) {}
        fun onLoaded(loadResult: LoadResult) {}
        fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {}
        fun onShowed() {}
        fun onFailedToShow(showError: ShowError) {}
        fun onImpression(impressionData: ImpressionData) {}
        fun onClicked() {}
        fun onEarnedReward() {}
        fun onDismissed() {}
    }

    override fun notifyLoaded(loadResult: LoadResult) { listener?.onLoaded(loadResult) }
    override fun notifyFailedToLoad(loadError: LoadError, loadResult: LoadResult?) { listener?.onFailedToLoad(loadError, loadResult) }
    override fun notifyShowed() { listener?.onShowed() }
    override fun notifyFailedToShow(showError: ShowError) { listener?.onFailedToShow(showError) }
    override fun notifyImpression(impressionData: ImpressionData) { listener?.onImpression(impressionData) }
    override fun notifyClicked() { listener?.onClicked() }
    override fun notifyDismissed() { listener?.onDismissed() }

    /**
     * Only adapters that are a RewardedAdapter get the reward callback, so with any other adapter
     * onEarnedReward never fires. The listener is read when the reward arrives, so one replaced
     * during the show still hears it.
     */
    override fun prepare(adapter: InterstitialAdapter) {
        (adapter as? RewardedAdapter)?.rewardListener = object : RewardListener {
            override fun onEarnReward() { listener?.onEarnedReward() }
        }
    }

    /**
     * Needs XMediatorSdk.session in the same way as the interstitial, or the !! throws.
     */
    override suspend fun createAdapter(
        network: MediationNetwork,
        params: Map<String, Any>,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> =
        network.createRewardedAdapter(params, XMediatorSdk.session!!.application, activity)

    companion object {
        fun create(activity: Activity, placementId: String): Rewarded = Rewarded(activity, placementId)
    }
}
