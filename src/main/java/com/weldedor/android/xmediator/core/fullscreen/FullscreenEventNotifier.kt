/*
 * Fans out fullscreen ad callbacks through notify, which runs the given call on each listener in
 * the set. Each on* method wraps notify, and the reward event is an extension available only on
 * notifiers of RewardedAds.Listener.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.FullscreenListener
import com.weldedor.android.xmediator.core.api.RewardedAds
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hands each fullscreen event to every registered listener, in registration order.
 */
class FullscreenEventNotifier<L : FullscreenListener> {
    /**
     * The copy-on-write set ignores duplicate registrations. Listeners may add or remove
     * themselves during a notification, which finishes on the snapshot taken when it started.
     */
    private val listeners = CopyOnWriteArraySet<L>()

    fun addListener(listener: L) {
        listeners.add(listener)
    }

    fun removeListener(listener: L) {
        listeners.remove(listener)
    }

    internal fun notify(event: (L) -> Unit) = listeners.forEach(event)

    fun onLoaded(placementId: String, loadResult: LoadResult) = notify { it.onLoaded(placementId, loadResult) }

    fun onShowed(placementId: String) = notify { it.onShowed(placementId) }

    fun onFailedToShow(placementId: String, showError: ShowError) = notify { it.onFailedToShow(placementId, showError) }

    fun onDismissed(placementId: String) = notify { it.onDismissed(placementId) }

    fun onClicked(placementId: String) = notify { it.onClicked(placementId) }

    /**
     * The placement id is read from the impression data itself.
     */
    fun onImpression(impressionData: ImpressionData) = notify { it.onImpression(impressionData.placementId, impressionData) }
}

internal fun FullscreenEventNotifier<RewardedAds.Listener>.onEarnedReward(placementId: String) =
    notify { it.onEarnedReward(placementId) }
