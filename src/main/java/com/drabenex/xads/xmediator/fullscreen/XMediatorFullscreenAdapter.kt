/*
 * Adapts one XMediator full-screen placement to the ad space contract. requestLoad creates the
 * Interstitial or Rewarded ad on first use and starts its load. The ad's listener callbacks come
 * back through the private handlers, which turn them into space events. Every event goes to the
 * tracker and then to the observers, carrying the custom properties, the last waterfall's
 * properties and device properties for that event type. Waterfall data is cleared on each new
 * request and the reward flag on each show.
 */
package com.drabenex.xads.xmediator.fullscreen

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.xads.xmediator.getDynamicDeviceProperties
import com.drabenex.xads.xmediator.tracking.AdSpaceEventTracker
import com.drabenex.xads.xmediator.tracking.toCustomTrackingProperties
import com.drabenex.xmediator.core.api.FullscreenAd
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * An XMediator interstitial or rewarded placement (by the space's type) behind a full-screen space.
 * The ad is made on the first load, over that load's activity. Every event is tracked.
 */
class XMediatorFullscreenAdapter(
    private val configuration: AdSpaceConfiguration,
    trackingService: TrackingService,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : AdAdapter, Observable<AdSpaceEvent> by observableSupport {

    private val tracker = AdSpaceEventTracker(trackingService)
    private var customProperties = CustomTrackingProperties.emptyTrackingProperties
    private var waterfallProperties = CustomTrackingProperties.emptyTrackingProperties
    /**
     * Null until the first requestLoad; from then on the same object serves every later load and
     * show.
     */
    private var ad: FullscreenAd? = null
    /**
     * Set by the rewarded listener and read at dismissal to choose between CANCELED and COMPLETED.
     */
    private var rewardEarned = false
    /**
     * Compares the configured type string with the VIDEO_REWARD type. It decides both which ad is
     * created and how a dismissal is reported.
     */
    private val isRewarded get() = configuration.type == AdType.VIDEO_REWARD.type

    override val adConfig: AdAdapterConfiguration get() = configuration

    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) {
        customProperties = customTrackingProperties
    }

    /**
     * Combines the space's custom properties, the waterfall properties of the latest load result
     * and device properties computed for this event type.
     */
    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        customProperties + waterfallProperties + getDynamicDeviceProperties(adSpaceEventType)

    override fun notify(event: AdSpaceEvent) {
        tracker.notify(event)
        observableSupport.notify(event)
    }

    /**
     * Event-specific properties are added on top of the extras. For example, a failed load carries
     * its error entry next to the waterfall data.
     */
    private fun notifyEvent(type: AdSpaceEventType, properties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties) =
        notify(AdSpaceEvent(type, configuration, getEventExtraProperties(type) + properties))

    /**
     * The status reply is emitted as an event as well; the tracker skips it, but observers still
     * receive it. Having no ad yet counts as not ready.
     */
    override fun requestStatus(): AdStatus {
        val ready = ad?.isReady == true
        notifyEvent(if (ready) AdSpaceEventType.STATUS_READY else AdSpaceEventType.STATUS_NOT_READY)
        return if (ready) AdStatus.AVAILABLE else AdStatus.UNAVAILABLE
    }

    override fun requestLoad(targetConfig: AdTargetConfig) {
        // The ad is created with the activity of the first load's target. Later loads with another
        // target reuse it.
        val current = ad ?: create(targetConfig).also { ad = it }
        // A ready ad is kept as it is, and no REQUESTED event is sent.
        if (current.isReady) return
        // Cleared so that REQUESTED, and any event before the result, does not carry the previous
        // load's waterfall data.
        waterfallProperties = CustomTrackingProperties.emptyTrackingProperties
        notifyEvent(AdSpaceEventType.REQUESTED)
        current.load()
    }

    override fun showOn(targetConfig: AdTargetConfig, adSpaceName: String) {
        // Showing before any load reports FAILED_SHOW with error not_requested and stops there.
        val current = ad ?: return notifyEvent(AdSpaceEventType.FAILED_SHOW, CustomTrackingProperties.from("error" to "not_requested"))
        current.adSpace = adSpaceName
        // Reset before each show, so a reward from an earlier show cannot turn this dismissal into
        // COMPLETED.
        rewardEarned = false
        current.show(targetConfig.activity)
    }

    override fun dispose() {
        observableSupport.clearObservers()
    }

    /**
     * The listener matching the type is set at creation. adSpace starts as the space's name until
     * showOn replaces it with the name passed there.
     */
    private fun create(targetConfig: AdTargetConfig): FullscreenAd =
        (if (isRewarded) Rewarded.create(targetConfig.activity, configuration.id).apply { listener = rewardedListener }
        else Interstitial.create(targetConfig.activity, configuration.id).apply { listener = interstitialListener })
            .also { it.adSpace = configuration.name }

    private fun onLoaded(result: LoadResult) {
        // Kept until the next requestLoad, so the SHOW, IMPRESSION and dismissal events of this ad
        // carry the waterfall data of the load that filled it.
        waterfallProperties = result.toCustomTrackingProperties()
        notifyEvent(AdSpaceEventType.LOADED)
    }

    private fun onFailedToLoad(error: LoadError, result: LoadResult?) {
        // A failure without a load result leaves no waterfall data behind.
        waterfallProperties = result?.toCustomTrackingProperties() ?: CustomTrackingProperties.emptyTrackingProperties
        notifyEvent(AdSpaceEventType.FAILED_LOAD, CustomTrackingProperties.from("error" to error.toString()))
    }

    private fun onFailedToShow(error: ShowError) =
        notifyEvent(AdSpaceEventType.FAILED_SHOW, CustomTrackingProperties.from("error" to error.toString()))

    /**
     * The impression carries its own waterfall result in addition to the stored waterfall data.
     */
    private fun onImpression(data: ImpressionData) =
        notifyEvent(AdSpaceEventType.IMPRESSION, data.waterfallResult.toCustomTrackingProperties())

    /**
     * A rewarded ad closed before the reward was earned is cancelled; any other close completes it.
     */
    private fun onDismissed() =
        notifyEvent(if (isRewarded && !rewardEarned) AdSpaceEventType.CANCELED else AdSpaceEventType.COMPLETED)

    private val interstitialListener = object : Interstitial.Listener {
        override fun onLoaded(loadResult: LoadResult) = this@XMediatorFullscreenAdapter.onLoaded(loadResult)
        override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) = this@XMediatorFullscreenAdapter.onFailedToLoad(loadError, loadResult)
        override fun onShowed() = notifyEvent(AdSpaceEventType.SHOW)
        override fun onFailedToShow(showError: ShowError) = this@XMediatorFullscreenAdapter.onFailedToShow(showError)
        override fun onImpression(impressionData: ImpressionData) = this@XMediatorFullscreenAdapter.onImpression(impressionData)
        override fun onClicked() = notifyEvent(AdSpaceEventType.CLICK)
        override fun onDismissed() = this@XMediatorFullscreenAdapter.onDismissed()
    }

    /**
     * Maps callbacks the same way as the interstitial listener. The one addition is
     * onEarnedReward, which only records the reward and emits no event.
     */
    private val rewardedListener = object : Rewarded.Listener {
        override fun onLoaded(loadResult: LoadResult) = this@XMediatorFullscreenAdapter.onLoaded(loadResult)
        override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) = this@XMediatorFullscreenAdapter.onFailedToLoad(loadError, loadResult)
        override fun onShowed() = notifyEvent(AdSpaceEventType.SHOW)
        override fun onFailedToShow(showError: ShowError) = this@XMediatorFullscreenAdapter.onFailedToShow(showError)
        override fun onImpression(impressionData: ImpressionData) = this@XMediatorFullscreenAdapter.onImpression(impressionData)
        override fun onClicked() = notifyEvent(AdSpaceEventType.CLICK)
        override fun onEarnedReward() {
            rewardEarned = true
        }
        override fun onDismissed() = this@XMediatorFullscreenAdapter.onDismissed()
    }
}
