/*
 * Forwards the mediation SDK's rewarded callbacks to two receivers. The auto-loading listener gets
 * load outcomes, dismissals and show failures. The notifier gets every other event, tagged with
 * placementId except for impressions. Where both receive an event, the auto-loading listener is
 * always called first.
 */
package com.weldedor.android.xmediator.core.fullscreen.rewarded

import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreenListener
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.onEarnedReward

class RewardedWrapperListener(
    private val listener: AutoLoadingFullscreenListener,
    private val notifier: FullscreenEventNotifier<RewardedAds.Listener>,
    private val placementId: String,
) : Rewarded.Listener {

    override fun onClicked() {
        notifier.onClicked(placementId)
    }

    override fun onDismissed() {
        // The auto-loading listener hears of the dismissal before public listeners are notified.
        listener.onDismissed()
        notifier.onDismissed(placementId)
    }

    override fun onEarnedReward() {
        // The reward goes through the imported onEarnedReward extension on the notifier and never
        // reaches the auto-loading listener.
        notifier.onEarnedReward(placementId)
    }

    override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {
        // Load failures reach only the auto-loading listener, and loadError and loadResult are
        // dropped.
        listener.onFailedToLoad()
    }

    override fun onFailedToShow(showError: ShowError) {
        listener.onFailedToShow()
        notifier.onFailedToShow(placementId, showError)
    }

    override fun onImpression(impressionData: ImpressionData) {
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
