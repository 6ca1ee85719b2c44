package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration

/**
 * What happened to an ad, for which configuration, with the tracking properties that go with it.
 */
class AdSpaceEvent(
    val type: AdSpaceEventType,
    val adConfig: AdAdapterConfiguration,
    eventExtraProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties
) {
    val extraTrackingProperties: CustomTrackingProperties = eventExtraProperties

    fun has(eventType: AdSpaceEventType): Boolean = type == eventType

    fun hasAnyTypeOf(vararg eventTypes: AdSpaceEventType): Boolean = type in eventTypes

    /**
     * A copy of this event whose properties also hold the given ones; equal keys take the new value.
     */
    fun append(properties: CustomTrackingProperties): AdSpaceEvent =
        AdSpaceEvent(type, adConfig, extraTrackingProperties + properties)

    override fun toString(): String = "AdSpaceEvent(type=$type, adConfig=$adConfig, properties=${extraTrackingProperties.get()})"
}
