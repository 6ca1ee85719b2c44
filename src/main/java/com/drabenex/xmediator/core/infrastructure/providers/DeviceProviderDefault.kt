/*
 * Builds the Device snapshot for a request by reading software, hardware, network, memory and
 * custom properties from one property map, with a fallback default for each value. It sorts the
 * device into "tablet" or "phone" from its screen size and adds the XIFA value from the injected
 * provider. The finished Device then passes through the child-directed clear processor, and get
 * returns what that processor produces.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.device.custom.CustomProvider
import com.drabenex.android.xmediator.device_properties.device.hardware.HardwareProvider
import com.drabenex.android.xmediator.device_properties.device.memory.MemoryProvider
import com.drabenex.android.xmediator.device_properties.device.network.NetworkProvider
import com.drabenex.android.xmediator.device_properties.device.software.SoftwareProvider
import com.drabenex.android.xmediator.device_properties.domain.CustomKey
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.Key
import com.drabenex.android.xmediator.device_properties.retrieve
import com.drabenex.xmediator.core.domain.consent.ChildDirectedClearProcessor
import com.drabenex.xmediator.core.domain.tracking.Device
import com.drabenex.xmediator.core.domain.tracking.XIfaProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import kotlin.math.pow
import kotlin.math.sqrt

class DeviceProviderDefault(
    private val xifaProvider: XIfaProvider,
    private val childDirectedClearProcessor: ChildDirectedClearProcessor
) : DeviceProvider {


    override suspend fun get(): Device {
        // All five provider groups are requested in one call at InfoLevel.UNSET. Every field below
        // except xifa is read from this single map.
        val data = DeviceProperties.getInfoMap(
            listOf(
                SoftwareProvider::class,
                HardwareProvider::class,
                NetworkProvider::class,
                MemoryProvider::class,
                CustomProvider::class
            ),
            InfoLevel.UNSET
        )

        // Missing pixel sizes and density fall back to 0. These three values feed getDeviceType as
        // well as the Device itself.
        val wp = data.retrieve(Key.HARDWARE_PIXELS_WIDTH, 0)
        val hp = data.retrieve(Key.HARDWARE_PIXELS_HEIGHT, 0)
        val ppi = data.retrieve(Key.HARDWARE_DENSITY_DPI, 0)

        val country = data.retrieve(Key.SOFTWARE_COUNTRY, "")
        val ua = data.retrieve(Key.SOFTWARE_USER_AGENT, "")
        val type = getDeviceType(hp, wp, ppi)
        val orientation = data.retrieve(Key.HARDWARE_ORIENTATION, "portrait")
        val os = "android"
        val manufacturer = data.retrieve(Key.HARDWARE_BRAND, "")
        val model = data.retrieve(Key.HARDWARE_MODEL, "")
        val osVersion = data.retrieve(Key.SOFTWARE_OS_VERSION, "0")
        val osVersionRelease = data.retrieve(Key.SOFTWARE_OS_VERSION_RELEASE, "0")

        val hwd = data.retrieve(Key.HARDWARE_HWD, "")
        val aaid = data.retrieve(CustomKey.ADS_IFA, "")

        val xifa = xifaProvider.provide()
        val connectionType = data.retrieve(Key.CONNECTION_TYPE, "")
        // Memory values default to -1 when absent, so a missing reading stays distinct from a real
        // 0.
        val memoryTotal = data.retrieve(Key.MEMORY_TOTAL, -1)
        val memoryFree = data.retrieve(Key.MEMORY_FREE, -1)
        val memoryThreshold = data.retrieve(Key.MEMORY_THRESHOLD, -1)
        val language = data.retrieve(Key.SOFTWARE_LANGUAGE, "")

        // Arguments are positional, so their order must match the Device constructor's parameter
        // order.
        val deviceData = Device(
            country,
            ua,
            type,
            orientation,
            manufacturer,
            model,
            os,
            osVersion,
            osVersionRelease,
            hwd,
            wp,
            hp,
            ppi,
            aaid,
            xifa,
            connectionType,
            memoryTotal,
            memoryFree,
            memoryThreshold,
            language
        )
        // clearDevice runs after collection, so child-directed handling can change or remove any
        // field gathered above.
        return childDirectedClearProcessor.clearDevice(deviceData)
    }

    /**
     * Diagonal in inches is sqrt((h/ppi)² + (w/ppi)²). For example, 1600x2560 at 320 ppi gives 5
     * and 8 inches, a diagonal of about 9.43, so "tablet". 1080x1920 at 420 ppi gives about 2.57
     * and 4.57 inches, a diagonal of about 5.25, so "phone". With all three at their default of 0,
     * 0/0.0 is NaN, the comparison is false and the result is "phone".
     */
    private fun getDeviceType(hp: Int, wp: Int, ppi: Int): String {
        val x = (hp / ppi.toDouble()).pow(2.0) +
                (wp / ppi.toDouble()).pow(2.0)
        return if (sqrt(x) >= 7.0) "tablet" else "phone"
    }
}
