/*
 * Creates each placement's ad the first time it is loaded, using the activity the provider gives
 * at that moment. The ad is kept in a concurrent map, and a separate synchronized list records the
 * order of first loads. The listener passed to create calls load for the same placement again,
 * which then finds the map entry and only reloads the existing ad. Show calls return an Either:
 * NotRequested when no ad exists, and Loading when the ad is not ready yet.
 */
package com.weldedor.android.xmediator.core.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.FullscreenAd
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * The fullscreen ads of one type, one per placement. Each placement keeps itself loaded through
 * an [AutoLoadingFullscreenListener] once it was loaded the first time. A show without a
 * placement picks the first ready one, in the order the placements were loaded.
 */
class FullscreenAds<T : FullscreenAd>(
    private val activityProvider: ActivityProvider,
    private val create: (Activity, String, AutoLoadingFullscreenListener) -> T
) {
    private val ads = ConcurrentHashMap<String, T>()
    private val order = mutableListOf<String>()

    fun load(placementId: String) {
        val ad = ads[placementId] ?: run {
            // Without an activity, nothing is created or loaded and the call returns quietly; a
            // later load can still succeed.
            val activity = activityProvider.provide() ?: return
            create(activity, placementId, AutoLoadingFullscreenListener({ load(placementId) })).also {
                ads[placementId] = it
                synchronized(order) { order.add(placementId) }
            }
        }
        ad.load()
    }

    fun isReady(): Boolean = ads.values.any { it.isReady }

    fun isReady(placementId: String): Boolean = ads[placementId]?.isReady == true

    fun show(activity: Activity): Either<ShowError, Unit> = showFirst(activity, null)

    fun show(activity: Activity, adSpace: String): Either<ShowError, Unit> = showFirst(activity, adSpace)

    fun show(placementId: String, activity: Activity): Either<ShowError, Unit> = show(placementId, activity, null)

    fun show(placementId: String, activity: Activity, adSpace: String?): Either<ShowError, Unit> {
        val ad = ads[placementId] ?: return ShowError.NotRequested.error()
        if (!ad.isReady) return ShowError.Loading.error()
        // A null adSpace keeps whatever value the ad already had.
        if (adSpace != null) ad.adSpace = adSpace
        ad.show(activity)
        return Unit.success()
    }

    /**
     * Falls back to the first loaded placement when none is ready, so show reports Loading;
     * NotRequested comes only when nothing was ever loaded.
     */
    private fun firstReady(): String? = synchronized(order) { order.firstOrNull { ads[it]?.isReady == true } ?: order.firstOrNull() }

    private fun showFirst(activity: Activity, adSpace: String?): Either<ShowError, Unit> =
        firstReady()?.let { show(it, activity, adSpace) } ?: ShowError.NotRequested.error()
}
