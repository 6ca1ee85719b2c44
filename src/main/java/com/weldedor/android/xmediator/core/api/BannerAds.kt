/*
 * Keeps one Banner per placement id and relays its events to every registered listener together
 * with that placement. create builds the banner for the current activity and starts collecting its
 * visibility. create must come first: on an unknown placement, setAdSpace and load do nothing and
 * getView gives null. The app state provider is built from the application on the first create
 * that finds an activity, and is exposed through BannerController.
 */
package com.weldedor.android.xmediator.core.api

import android.view.View
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.weldedor.android.xmediator.core.internal.AppStateProvider
import com.weldedor.android.xmediator.core.internal.BannerController
import com.weldedor.android.xmediator.core.internal.BannerVisibilityCollector
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's banners, one per placement: create each once, then load it and put its view in the
 * layout. Events go to every registered listener with the placement.
 */
class BannerAds internal constructor(private val activityProvider: ActivityProvider) : BannerController {
    private var stateProvider: AppStateProvider? = null

    override val appStateProvider: AppStateProvider
        get() = stateProvider!!

    private val banners = ConcurrentHashMap<String, Banner>()
    /**
     * A copy-on-write set, so listeners can be added or removed while an event is being delivered,
     * and a listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    interface Listener {
        // Each method has an empty default, so a listener overrides only the events it needs.
        fun onLoaded(placementId: String, loadResult: LoadResult) {}
        fun onFailedToLoad(placementId: String, loadError: LoadError, loadResult: LoadResult?) {}
        fun onImpression(placementId: String, impressionData: ImpressionData) {}
        fun onClicked(placementId: String) {}
    }

    fun create(placementId: String, size: Banner.Size) {
        // A second create for the same placement is ignored, whatever size it asks for.
        if (banners.containsKey(placementId)) return
        // Without a current activity nothing is created and nothing is reported.
        val activity = activityProvider.provide() ?: return
        if (stateProvider == null) stateProvider = AppStateProvider(activity.application)
        banners[placementId] = Banner.create(activity, placementId, size).apply {
            // Paused while the app is in background or the banner is not on screen.
            BannerVisibilityCollector(this@BannerAds, this).collect(XMediatorSdk.scope)
            listener = object : Banner.Listener {
                override fun onLoaded(result: LoadResult) = listeners.forEach { it.onLoaded(placementId, result) }
                override fun onFailedToLoad(error: LoadError, result: LoadResult?) =
                    listeners.forEach { it.onFailedToLoad(placementId, error, result) }
                override fun onImpression(data: ImpressionData) = listeners.forEach { it.onImpression(placementId, data) }
                override fun onClicked() = listeners.forEach { it.onClicked(placementId) }
            }
        }
    }

    fun setAdSpace(placementId: String, adSpace: String) {
        banners[placementId]?.adSpace = adSpace
    }

    fun load(placementId: String) {
        banners[placementId]?.load()
    }

    fun getView(placementId: String): View? = banners[placementId]?.view

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}
