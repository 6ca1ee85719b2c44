/*
 * Declares the network-level contract that EmbeddedAdAdapterLoader wraps. Loading takes no target,
 * and the space name is supplied separately through setAdSpaceName. The loader observes these
 * events and counts on a LOADED or FAILED_LOAD after each requestLoad to end its pending load.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.EventPublisher
import com.drabenex.ads.core.utils.Observable

interface IEmbeddedAdapterNetwork :
    Observable<AdSpaceEvent>,
    EventPublisher<AdSpaceEvent> {

    fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties
    val adConfiguration: AdAdapterConfiguration
    fun status(): AdStatus
    fun requestLoad()
    fun setAdSpaceName(adSpaceName: String)
}
