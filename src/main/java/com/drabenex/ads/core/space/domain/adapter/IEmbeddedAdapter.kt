/*
 * Declares the contract for embedded-ad adapters: observable event publishers that also track show
 * intentions through IntentionShowTrackable and can be detached through Detachable. As with
 * AdAdapter, callers load and show against an AdTargetConfig, read the configuration and status,
 * and attach custom tracking properties. Each adapter also supplies extra properties for each
 * event type. Unlike IEmbeddedAdapterNetwork, the load and show calls take their target directly.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.infrastructure.adapter.Detachable
import com.drabenex.ads.core.space.infrastructure.adapter.IntentionShowTrackable
import com.drabenex.ads.core.utils.EventPublisher
import com.drabenex.ads.core.utils.Observable

interface IEmbeddedAdapter :
    Observable<AdSpaceEvent>,
    EventPublisher<AdSpaceEvent>,
    IntentionShowTrackable,
    Detachable {

    fun setCustomProperties(customTrackingProperties: CustomTrackingProperties)
    fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties
    val adConfiguration: AdAdapterConfiguration
    fun status(): AdStatus
    fun showOn(target: AdTargetConfig, adSpaceName: String)
    fun requestLoad(target: AdTargetConfig)
    fun dispose()
}
