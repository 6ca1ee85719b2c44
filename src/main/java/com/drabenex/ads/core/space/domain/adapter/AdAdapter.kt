/*
 * Declares the contract for an ad adapter that both publishes AdSpaceEvents and accepts observers
 * for them. It loads and shows against an AdTargetConfig and reports its status on request. It
 * exposes its configuration and supplies extra tracking properties for each event type. Callers
 * can also inject custom properties, and dispose releases the adapter.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.EventPublisher
import com.drabenex.ads.core.utils.Observable

interface AdAdapter :
    Observable<AdSpaceEvent>,
    EventPublisher<AdSpaceEvent> {

    fun setCustomProperties(customTrackingProperties: CustomTrackingProperties)
    fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties
    val adConfig: AdAdapterConfiguration
    fun requestStatus(): AdStatus
    fun showOn(targetConfig: AdTargetConfig, adSpaceName: String)
    fun requestLoad(targetConfig: AdTargetConfig)
    fun dispose()
}
