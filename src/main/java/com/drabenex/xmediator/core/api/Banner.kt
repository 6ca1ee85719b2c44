/*
 * Implements a self-refreshing banner placement on top of the mediation session. load requests the
 * waterfall on the IO dispatcher and lets the session loader pick the first network that fills.
 * display then swaps the winner's view into the single container the app attached, wiring the
 * adapter's show callbacks to the listener. After a load completes, scheduleRefresh may start a
 * timer that calls load again; pause only holds that timer, and destroy cancels both jobs and
 * releases the ad. The container also drives the Viewable state from window visibility and
 * attachment.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.internal.BannerShowState
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A banner placement. [view] is a container that holds the ad of the last successful load; add
 * it to the layout once. A new load replaces the ad inside it. When the waterfall's extras carry
 * "refresh_rate" (seconds), the banner reloads itself that often while not paused.
 */
class Banner private constructor(
    activity: Activity,
    val placementId: String,
    val size: Size,
    private val test: Boolean
) {
    enum class Size(val width: Int, val height: Int) {
        Phone(320, 50),
        Tablet(728, 90),
        Mrec(300, 250);

        /**
         * Matched by name, so BannerSize needs entries named Phone, Tablet and Mrec, or valueOf
         * throws IllegalArgumentException.
         */
        internal fun toBannerSize() = BannerSize.valueOf(name)
    }

    interface Listener {
        fun onPrebiddingFinished(result: PrebiddingResults) {}
        fun onLoaded(result: LoadResult) {}
        fun onFailedToLoad(error: LoadError, result: LoadResult?) {}
        fun onNetworkImpression(result: LoadResult) {}
        fun onImpression(data: ImpressionData) {}
        fun onClicked() {}
        fun onShowed() {}
        fun onDismissed() {}
        fun onFailedToShow(error: ShowError) {}
    }

    /**
     * Tells whether the banner's view is attached to a window that is visible.
     */
    class Viewable internal constructor() {
        /**
         * Starts as Hidden and changes only through the container's window callbacks.
         */
        internal val state = MutableStateFlow(BannerShowState.Hidden)
        val beingShownFlow: StateFlow<BannerShowState> = state
    }

    /**
     * Held weakly so the banner does not keep its activity alive. Once the activity is collected,
     * the loader gets null.
     */
    private val activityRef = WeakReference(activity)
    val viewable: Viewable? = Viewable()
    private val container = object : FrameLayout(activity) {
        override fun onWindowVisibilityChanged(visibility: Int) {
            super.onWindowVisibilityChanged(visibility)
            // Shown needs both a visible window and attachment. For example, a window turning
            // VISIBLE while the container is detached still gives Hidden.
            viewable?.state?.value = if (visibility == VISIBLE && isAttachedToWindow) BannerShowState.Shown else BannerShowState.Hidden
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            viewable?.state?.value = BannerShowState.Hidden
        }
    }
    /**
     * The adapter whose view sits in the container; it is destroyed when replaced or on destroy.
     */
    private var current: BannerAdapter? = null
    private var loadJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * Only the refresh loop reads this flag; a manual load still runs while paused.
     */
    private var paused = false

    var listener: Listener? = null
    var adSpace: String? = null

    val view: View
        get() = container

    fun load() {
        // A load called while another is running is ignored, not queued.
        if (loadJob?.isActive == true) return
        val session = XMediatorSdk.session ?: run {
            listener?.onFailedToLoad(LoadError.NotInitialized, null)
            return
        }
        // The test flag changes only this banner's request; the session settings are left as they
        // are.
        val settings = if (test) session.settings.copy(test = true) else session.settings
        // Cancelling the pending refresh makes a manual load restart the refresh timer instead of
        // running a second one alongside it.
        refreshJob?.cancel()
        loadJob = XMediatorSdk.scope.launch {
            val waterfall = try {
                withContext(Dispatchers.IO) {
                    session.waterfallApi.request(
                        WaterfallApi.body(session.sessionId, placementId, AdType.BANNER, size.toBannerSize(), settings, adSpace, session.deviceProvider.get())
                    )
                }
            } catch (e: Exception) {
                // A failed waterfall request ends the load with RequestFailed and returns before
                // any refresh is scheduled.
                XMediatorLogger.warning { "Banner waterfall for $placementId failed: ${e.message}" }
                listener?.onFailedToLoad(LoadError.RequestFailed(e.message), null)
                return@launch
            }
            val result = session.loader.load(waterfall, activityRef.get()) { network, params, activity ->
                network.createBannerAdapter(size.toBannerSize(), params, session.application, activity)
            }
            when (result) {
                is Either.Error -> listener?.onFailedToLoad(result.error.first, result.error.second)
                is Either.Success -> display(result.value.adapter, result.value.loadResult)
            }
            // Runs after both a fill and a failed load, so a banner that did not fill still
            // retries at the refresh rate.
            scheduleRefresh(waterfall.extras["refresh_rate"])
        }
    }

    private fun display(adapter: BannerAdapter, loadResult: LoadResult) {
        // The old ad is destroyed before the new one takes its place, and the container is emptied
        // so it holds only the new view.
        current?.destroy()
        current = adapter
        container.removeAllViews()
        // The ad view is removed from any earlier parent first, because a view can have only one.
        // An adapter without a view still counts as loaded and leaves the container empty.
        adapter.view?.let { adView ->
            (adView.parent as? ViewGroup)?.removeView(adView)
            container.addView(adView)
        }
        adapter.showListener = object : AdapterShowListener {
            override fun onShowed() { listener?.onShowed() }
            override fun onFailedToShow(adapterShowError: AdapterShowError) {
                val failed = adapterShowError as? AdapterShowError.ShowFailed
                listener?.onFailedToShow(ShowError.ShowFailed(failed?.adapterCode, failed?.errorName))
            }
            override fun onClicked() { listener?.onClicked() }
            override fun onDismissed() { listener?.onDismissed() }
            // Adapters that are aware of network impressions report here, which gives both
            // onNetworkImpression and onImpression.
            override fun onNetworkImpression() {
                listener?.onNetworkImpression(loadResult)
                listener?.onImpression(ImpressionData(placementId, loadResult))
            }
        }
        listener?.onLoaded(loadResult)
        // Other adapters count the impression as soon as the ad loads, even before the container
        // is visible.
        if (!adapter.networkImpressionAware) {
            listener?.onImpression(ImpressionData(placementId, loadResult))
        }
    }

    private fun scheduleRefresh(refreshRate: Any?) {
        // Gson reads JSON numbers in an untyped map as Double, so 30.0 becomes 30 seconds and a
        // 30000 ms delay. A missing value, a non-number value or one under a second gives no
        // refresh; for example, 0.5 becomes 0 through toLong.
        val seconds = (refreshRate as? Number)?.toLong() ?: return
        if (seconds <= 0) return
        refreshJob = XMediatorSdk.scope.launch {
            delay(seconds * 1000)
            // While paused, the timer checks again every second, so it reloads within about a
            // second of resume rather than a full period later.
            while (paused) delay(1000)
            load()
        }
    }

    /** Stops refreshing, e.g. while the banner is off screen. */
    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    /** Stops loading and refreshing and releases the current ad. */
    fun destroy() {
        // A load still running is cancelled as well as the refresh timer; paused keeps its value.
        loadJob?.cancel()
        refreshJob?.cancel()
        current?.destroy()
        current = null
        container.removeAllViews()
    }

    companion object {
        fun create(activity: Activity, placementId: String, size: Size, test: Boolean = false): Banner =
            Banner(activity, placementId, size, test)
    }
}
