package com.drabenex.ads.metrics.device_properties

import android.app.Application
import com.drabenex.android.xmediator.device_properties.device.custom.CustomProvider
import com.drabenex.android.xmediator.device_properties.device.hardware.HardwareProvider
import com.drabenex.android.xmediator.device_properties.device.memory.MemoryProvider
import com.drabenex.android.xmediator.device_properties.device.network.NetworkProvider
import com.drabenex.android.xmediator.device_properties.device.software.SoftwareProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.DeviceProperties as XMediatorDeviceProperties

/**
 * Device facts as tracking properties: the static ones (hardware, software, ids) go with the user
 * properties, the dynamic ones (connection, memory) with each event. Keys are the lower-case fact
 * names with a "device_" prefix; facts without a value are left out.
 */
object DeviceProperties {

    fun initialize(application: Application) {
        XMediatorDeviceProperties.initialize(application)
    }

    fun getStaticDeviceProperties(): Map<String, Any> =
        XMediatorDeviceProperties.getInfoMap(
            listOf(HardwareProvider::class, SoftwareProvider::class, CustomProvider::class),
            InfoLevel.FULL
        ).toProperties()

    fun getDynamicDeviceProperties(): Map<String, Any> =
        XMediatorDeviceProperties.getInfoMap(
            listOf(NetworkProvider::class, MemoryProvider::class),
            InfoLevel.FULL
        ).toProperties()

    private fun Map<Enum<*>, Any?>.toProperties(): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        forEach { (key, value) -> if (value != null) result["device_" + key.name.lowercase()] = value }
        return result
    }
}
