package com.drabenex.xads.xmediator

import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.tags.XTags
import com.drabenex.xads.xmediator.tags.Toggles

private fun isDevicePropertiesTrackingEnabled() =
    !XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(Toggles.xmediatorDevicePropertiesTrackingDisabled))

/**
 * The device facts that go with the user properties; empty when their tracking is disabled.
 */
fun getStaticDeviceProperties(): Map<String, Any> =
    if (isDevicePropertiesTrackingEnabled()) DeviceProperties.getStaticDeviceProperties() else emptyMap()

/**
 * The changing device facts (connection, memory), added to load and impression events only.
 */
fun getDynamicDeviceProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
    if (isDevicePropertiesTrackingEnabled() && adSpaceEventType in eventsWithDeviceProperties)
        CustomTrackingProperties.from(DeviceProperties.getDynamicDeviceProperties())
    else CustomTrackingProperties.emptyTrackingProperties

private val eventsWithDeviceProperties = setOf(
    AdSpaceEventType.LOADED,
    AdSpaceEventType.FAILED_LOAD,
    AdSpaceEventType.IMPRESSION,
    AdSpaceEventType.NETWORK_IMPRESSION
)
