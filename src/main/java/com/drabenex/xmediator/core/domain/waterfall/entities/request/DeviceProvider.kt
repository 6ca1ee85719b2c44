package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.domain.tracking.Device

/**
 * Gives the device description sent with each waterfall request.
 */
interface DeviceProvider {
    suspend fun get(): Device
}
