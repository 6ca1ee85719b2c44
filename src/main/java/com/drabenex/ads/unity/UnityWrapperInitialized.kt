/*
 * Passes the active toggle names to the Unity callback as one JSON string from the injected
 * serializer.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.unity.domain.JsonSerializer

class UnityWrapperInitialized(
    private val initializationCallback: UnityInitializationCallback,
    private val jsonSerializer: JsonSerializer
) {
    fun initialized(toggles: Set<String>) {
        initializationCallback.initialized(jsonSerializer.serialize(toggles))
    }
}
