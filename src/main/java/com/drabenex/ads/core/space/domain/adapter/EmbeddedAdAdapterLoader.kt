package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_LOAD
import com.drabenex.ads.core.space.domain.AdSpaceEventType.IMPRESSION
import com.drabenex.ads.core.space.domain.AdSpaceEventType.LOADED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.NETWORK_IMPRESSION
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer

import java.util.UUID

/**
 * Decorates an IEmbeddedAdapterNetwork. It registers itself as that adapter's observer and
 * republishes the adapter's events to its own observers, adding lifecycle and counter properties.
 * Each requestLoad starts a lifecycle: it makes a new UUID, increments lifecycleCounter, resets
 * the counters and emits REQUESTED, then asks the wrapped adapter to load. A LOADED or FAILED_LOAD
 * event ends the load and stamps load_number onto the event. The observer methods act on this
 * class's own observableSupport, not on the wrapped adapter's.
 */
class EmbeddedAdAdapterLoader(
    private val adAdapter: IEmbeddedAdapterNetwork,
    val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : Observable<AdSpaceEvent>,
    Observer<AdSpaceEvent>,
    IEmbeddedAdapterNetwork by adAdapter {

    var loaded = false

    private var isLoading: Boolean = false
    private var impressionCount: Int = 0
    private var networkImpressionCount = 0
    private var loadNumber: Int = 0
    private var lifecycleId: UUID
    private var lifecycleCounter: Int = 0

    init {
        adAdapter.addObserver(this)
        lifecycleId = UUID.randomUUID()
    }

    override fun status(): AdStatus {
        return if (loaded)
            AdStatus.AVAILABLE
        else
            AdStatus.UNAVAILABLE
    }

    override fun requestLoad() {
        // Repeated requests are ignored while a load is pending; isLoading is cleared only when
        // LOADED or FAILED_LOAD comes back through notify.
        if (!isLoading) {
            isLoading = true
            // Every event of one load shares this lifecycle_id, while lifecycle_counter counts
            // requests over the object's life, so the third accepted request reports 3.
            lifecycleId = UUID.randomUUID()
            initializeCounters()
            lifecycleCounter++
            notify(adSpaceEvent())
            // REQUESTED is sent first, so observers see it ahead of a LOADED even when the adapter
            // reports synchronously inside requestLoad.
            adAdapter.requestLoad()
        }
    }

    private fun initializeCounters() {
        impressionCount = 0
        networkImpressionCount = 0
        loadNumber = 0
    }

    /**
     * The extras combine the wrapped adapter's properties with this loader's, so REQUESTED carries
     * lifecycle_id and lifecycle_counter.
     */
    private fun adSpaceEvent(): AdSpaceEvent =
        AdSpaceEvent(
            type = AdSpaceEventType.REQUESTED,
            adConfig = adAdapter.adConfiguration,
            eventExtraProperties = getEventExtraProperties(AdSpaceEventType.REQUESTED)
        )

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        val customProperties = mutableMapOf<String, Any>().also {
            it["lifecycle_id"] = lifecycleId.toString()
            it["lifecycle_counter"] = lifecycleCounter
            // impression_number for IMPRESSION takes impressionCount, which handleLoadEventsNotify
            // raises on LOADED. For example, after a request whose load succeeded once, an
            // IMPRESSION carries 1. NETWORK_IMPRESSION instead takes networkImpressionCount.
            if (isImpression(adSpaceEventType)) it["impression_number"] = impressionCount
            if (isNetworkImpression(adSpaceEventType)) it["impression_number"] = networkImpressionCount
        }

        return adAdapter.getEventExtraProperties(adSpaceEventType).plus(
            CustomTrackingProperties.from(customProperties)
        )
    }

    private fun isImpression(adSpaceEventType: AdSpaceEventType) =
        adSpaceEventType == IMPRESSION

    private fun isNetworkImpression(adSpaceEventType: AdSpaceEventType) =
        adSpaceEventType == NETWORK_IMPRESSION

    /**
     * Acts both as the callback for the wrapped adapter's events and as the path for this class's
     * own REQUESTED event, which falls through to the plain republish branch.
     */
    override fun notify(adSpaceEvent: AdSpaceEvent) {
        when {
            adSpaceEvent.hasAnyTypeOf(LOADED, FAILED_LOAD) -> handleLoadEventsNotify(adSpaceEvent)
            adSpaceEvent.hasAnyTypeOf(NETWORK_IMPRESSION) -> handleNetworkImpressionNotify(adSpaceEvent)
            else -> observableSupport.notify(adSpaceEvent)
        }
    }

    private fun handleNetworkImpressionNotify(adSpaceEvent: AdSpaceEvent) {
        networkImpressionCount++
        observableSupport.notify(adSpaceEvent)
    }

    /**
     * Both outcomes count as a load result and release the loading guard, but only LOADED marks
     * the loader available. Since requestLoad resets loadNumber, the first result after a request
     * carries load_number 1.
     */
    private fun handleLoadEventsNotify(adSpaceEvent: AdSpaceEvent) {
        if (adSpaceEvent.has(LOADED)) {
            loaded = true
            impressionCount++
        }
        loadNumber++
        isLoading = false
        observableSupport.notify(eventWithLoadProperties(adSpaceEvent))
    }

    override fun setAdSpaceName(adSpaceName: String) {
        adAdapter.setAdSpaceName(adSpaceName)
    }

    private fun eventWithLoadProperties(adSpaceEvent: AdSpaceEvent): AdSpaceEvent {
        return adSpaceEvent.append(
            CustomTrackingProperties.from(
                "load_number" to loadNumber
            )
        )
    }

    /**
     * These override the delegated members, so subscribers attach here instead of to the wrapped
     * adapter. Clearing them therefore never detaches this loader from that adapter.
     */
    override fun addObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.addObserver(observer)
    }

    override fun clearObservers() {
        observableSupport.clearObservers()
    }

    override fun removeObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.removeObserver(observer)
    }
}
