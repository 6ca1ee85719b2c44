/*
 * Forwards each tracked event to the Unity-side tracker, passing the event name unchanged and the
 * event's properties serialized to JSON by the injected serializer.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.unity.domain.JsonSerializer

class NativeTrackingServiceAdapter(
    private val unityTrackingService: UnityTrackingService,
    private val jsonSerializer: JsonSerializer
) : TrackingService {
    override fun track(event: TrackedEvent) {
        unityTrackingService.track(event.name, jsonSerializer.serialize(event.properties))
    }
}
