/*
 * Holds the load and show cycle shared by interstitial and rewarded placements. Subclasses supply
 * listener delivery through the notify hooks, and adapter creation through createAdapter and
 * prepare. load fetches the waterfall off the main thread and stores the winning adapter. show
 * hands that adapter to a show listener and forgets it, so each loaded ad is shown once. loaded,
 * used and loadJob together decide which error a failed show reports.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * What Interstitial and Rewarded share: one placement whose ad is loaded through its waterfall
 * and shown once. A shown ad is used up; load again for the next one.
 */
abstract class FullscreenAd internal constructor(
    activity: Activity,
    val placementId: String,
    private val type: AdType
) {
    private val activityRef = WeakReference(activity)
    private var loadJob: Job? = null
    /**
     * The filled adapter and its load result; set by a successful load and cleared by show or by
     * the next load.
     */
    private var loaded: WaterfallLoader.Loaded<out InterstitialAdapter>? = null
    /**
     * True once an ad has been handed to show and cleared by the next load. It tells AlreadyUsed
     * apart from NotRequested.
     */
    private var used = false

    var adSpace: String? = null

    /**
     * An adapter that stopped being ready after loading reads as not ready here, which lets load
     * replace it.
     */
    val isReady: Boolean
        get() = loaded?.adapter?.isReady() == true

    internal abstract fun notifyLoaded(loadResult: LoadResult)
    internal abstract fun notifyFailedToLoad(loadError: LoadError, loadResult: LoadResult?)
    internal abstract fun notifyShowed()
    internal abstract fun notifyFailedToShow(showError: ShowError)
    internal abstract fun notifyImpression(impressionData: ImpressionData)
    internal abstract fun notifyClicked()
    internal abstract fun notifyDismissed()
    /**
     * Called by show just before the show listener is set; the base version does nothing.
     */
    internal open fun prepare(adapter: InterstitialAdapter) {}

    internal abstract suspend fun createAdapter(
        network: com.drabenex.xmediator.core.domain.mediation.MediationNetwork,
        params: Map<String, Any>,
        activity: WeakReference<Activity>
    ): Either<com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError, InterstitialAdapter>

    /**
     * Requests the waterfall and loads the first instance that fills. A load while another is
     * running, or while a loaded ad waits to be shown, does nothing.
     */
    fun load() {
        if (loadJob?.isActive == true || isReady) return
        val session = XMediatorSdk.session ?: run {
            notifyFailedToLoad(LoadError.NotInitialized, null)
            return
        }
        // Getting here means any stored adapter is not ready, so it is destroyed before a new
        // waterfall replaces it.
        used = false
        loaded?.adapter?.destroy()
        loaded = null
        loadJob = XMediatorSdk.scope.launch {
            val waterfall = try {
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    session.waterfallApi.request(WaterfallApi.body(session.sessionId, placementId, type, null, session.settings, adSpace, session.deviceProvider.get()))
                }
            } catch (e: Exception) {
                // A failed request reports RequestFailed with the exception message and leaves
                // loaded empty.
                XMediatorLogger.warning { "Waterfall request for $placementId failed: ${e.message}" }
                notifyFailedToLoad(LoadError.RequestFailed(e.message), null)
                return@launch
            }
            when (val result = session.loader.load(waterfall, activityRef.get()) { network, params, activity ->
                createAdapter(network, params, activity)
            }) {
                is Either.Error -> notifyFailedToLoad(result.error.first, result.error.second)
                is Either.Success -> {
                    // Stored before the listener is told, so isReady is already true inside
                    // onLoaded.
                    loaded = result.value
                    notifyLoaded(result.value.loadResult)
                }
            }
        }
    }

    /**
     * Shows the loaded ad over [activity]; the outcome goes to the listener.
     */
    fun show(activity: Activity) {
        val current = loaded
        // The cases are checked in order. For example, with no stored ad and a load still running
        // the error is Loading. After a show with nothing loaded since, it is AlreadyUsed.
        val error = when {
            current != null && current.adapter.isReady() -> null
            current != null -> ShowError.NoLongerAvailable
            loadJob?.isActive == true -> ShowError.Loading
            used -> ShowError.AlreadyUsed
            else -> ShowError.NotRequested
        }
        // current is null here only together with an error; the check lets current be used as
        // non-null below.
        if (error != null || current == null) {
            notifyFailedToShow(error ?: ShowError.NotRequested)
            return
        }
        // The ad is taken out before showing, so isReady turns false and a new load can start
        // while this ad is on screen.
        loaded = null
        used = true
        val adapter = current.adapter
        prepare(adapter)
        adapter.showListener = object : AdapterShowListener {
            override fun onShowed() {
                notifyShowed()
                // The impression is reported together with onShowed, and the network impression
                // callback below is ignored.
                notifyImpression(ImpressionData(placementId, current.loadResult))
            }

            override fun onFailedToShow(adapterShowError: AdapterShowError) {
                val showFailed = adapterShowError as? AdapterShowError.ShowFailed
                notifyFailedToShow(ShowError.ShowFailed(showFailed?.adapterCode, showFailed?.errorName))
                // The adapter is released after a failed show or a dismissal; nothing else holds
                // it after show.
                adapter.destroy()
            }

            override fun onClicked() = notifyClicked()

            override fun onDismissed() {
                notifyDismissed()
                adapter.destroy()
            }

            override fun onNetworkImpression() {}
        }
        adapter.show(activity)
    }
}
