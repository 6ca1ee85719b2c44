/*
 * Wraps an XMediator Banner as an embedded ad adapter for the ad core. The banner is created in
 * the constructor, and its listener turns SDK callbacks into AdSpaceEvents. These are published
 * through observableSupport, which also backs the Observable interface by delegation. The
 * waterfall properties of the last successful load are kept. When the core asks for extra event
 * properties, they are combined with dynamic device properties. requestLoad clears them before
 * each new load.
 */
package com.drabenex.xads.xmediator.embedded.v1

import android.app.Activity
import android.view.View

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.xads.xmediator.getDynamicDeviceProperties
import com.drabenex.xads.xmediator.tracking.toMap
import com.drabenex.xads.xmediator.tracking.toCustomTrackingProperties
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError

class XMediatorBannerAdapter(
    activity: Activity,
    isDebug: Boolean,
    private val adConfig: AdSpaceConfiguration,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : IEmbeddedAdapterNetwork,
    Observable<AdSpaceEvent> by observableSupport {

    /**
     * Declared before banner, so it is initialized before the listener can write it. It stays
     * empty from each requestLoad until onLoaded.
     */
    private var waterfallProperties = CustomTrackingProperties.emptyTrackingProperties
    private val banner = Banner
        .create(activity, adConfig.id, Banner.Size.Phone, isDebug)
        .apply {
            adSpace = adConfig.name
            // The listener is attached during construction, so callbacks from the first load are
            // captured.
            listener = createListener()
        }

    /**
     * Read once from the banner at construction.
     */
    val view: View = banner.view

    override fun requestLoad() {
        // Cleared first, so a load that fails does not report the waterfall of the previous
        // successful load.
        waterfallProperties = CustomTrackingProperties.emptyTrackingProperties
        banner.load()
    }

    override fun setAdSpaceName(adSpaceName: String) {
        banner.adSpace = adSpaceName
    }

    /** Stops the banner's loading and refreshing and releases its ad. */
    fun destroy() = banner.destroy()

    /**
     * Reports AVAILABLE whether or not a load has finished or failed.
     */
    override fun status(): AdStatus {
        return AdStatus.AVAILABLE
    }

    override val adConfiguration: AdAdapterConfiguration get() = adConfig

    override fun notify(event: AdSpaceEvent) = observableSupport.notify(event)

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        getCustomProperties(adSpaceEventType)

    /**
     * Adds the stored waterfall properties to device properties computed for the given event type,
     * using the plus operator of CustomTrackingProperties.
     */
    private fun getCustomProperties(adSpaceEventType: AdSpaceEventType) =
        waterfallProperties + getDynamicDeviceProperties(adSpaceEventType)

    private fun createListener() = object : Banner.Listener {
        // The prebid event is built directly rather than through adEvent. It carries the prebid
        // results converted to a map.
        override fun onPrebiddingFinished(result: PrebiddingResults) = observableSupport.notify(
            AdSpaceEvent(AdSpaceEventType.PREBID, adConfig, CustomTrackingProperties.from(result.toMap()))
        )

        // LoadResult may be null here; loadErrorProperty receives it together with the error.
        override fun onFailedToLoad(error: LoadError, result: LoadResult?) =
            notify(
                adEvent(
                    AdSpaceEventType.FAILED_LOAD,
                    loadErrorProperty(error, result)
                )
            )

        // Stored before notifying, so observers that call getEventExtraProperties while handling
        // LOADED see this load's waterfall.
        override fun onLoaded(result: LoadResult) {
            waterfallProperties = result.toCustomTrackingProperties()
            notify(adEvent(AdSpaceEventType.LOADED))
        }

        // The impression events append the waterfall data passed with the callback itself, not the
        // stored waterfallProperties.
        override fun onNetworkImpression(result: LoadResult) = notify(
            adEvent(AdSpaceEventType.NETWORK_IMPRESSION).append(result.toCustomTrackingProperties())
        )

        override fun onImpression(data: ImpressionData) = notify(
            adEvent(AdSpaceEventType.IMPRESSION).append(data.waterfallResult.toCustomTrackingProperties())
        )

        override fun onClicked() = notify(adEvent(AdSpaceEventType.CLICK))

        override fun onShowed() {
            // Not tracked
        }

        override fun onDismissed() {
            // Not tracked
        }

        override fun onFailedToShow(error: ShowError) {
            // Failures are reported through onFailedToLoad
        }
    }

    /**
     * Defaults to empty properties, so events such as LOADED and CLICK carry only the type and
     * adConfig.
     */
    private fun adEvent(type: AdSpaceEventType, customTrackingProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties) =
        AdSpaceEvent(type, adConfig, customTrackingProperties)
}
