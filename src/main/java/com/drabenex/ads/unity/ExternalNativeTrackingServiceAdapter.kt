package com.drabenex.ads.unity

import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.UserProperties
import com.drabenex.ads.unity.domain.JsonSerializer

/**
 * Hands the plug-in's events and user properties to the game's tracker on the Unity side, as JSON.
 */
class ExternalNativeTrackingServiceAdapter(
    private val jsonSerializer: JsonSerializer,
    private val unityTrackingService: ExternalUnityTrackingService
) : ExternalTrackingService {

    override fun track(event: TrackedEvent) {
        unityTrackingService.track(event.name, jsonSerializer.serialize(event.properties))
    }

    override fun setUserProperties(properties: UserProperties) {
        unityTrackingService.setUserProperties(jsonSerializer.serialize(properties.properties))
    }
}
