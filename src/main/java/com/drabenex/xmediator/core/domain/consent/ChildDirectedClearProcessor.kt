package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.core.domain.tracking.Device

/**
 * For child-directed users no identifier leaves the device: the advertising id, the SDK's own
 * identifier and the hardware id are cleared.
 */
class ChildDirectedClearProcessor(private val consent: () -> ConsentConfiguration) {
    fun clearDevice(device: Device): Device =
        if (consent().isChildDirected == true) device.copy(aaid = "", xifa = "", hwd = "") else device
}
