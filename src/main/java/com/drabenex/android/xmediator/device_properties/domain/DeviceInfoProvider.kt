package com.drabenex.android.xmediator.device_properties.domain

import android.content.Context

/**
 * One group of device facts; each provider has a no-argument constructor.
 */
interface DeviceInfoProvider {
    fun provide(context: Context, level: InfoLevel): Map<Enum<*>, Any?>
}
