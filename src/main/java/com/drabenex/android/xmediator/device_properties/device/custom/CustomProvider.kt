package com.drabenex.android.xmediator.device_properties.device.custom

import android.content.Context
import com.drabenex.android.xmediator.device_properties.domain.CustomKey
import com.drabenex.android.xmediator.device_properties.domain.DeviceInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel

/**
 * The advertising id, read through Google Play services when the app ships them and the user has
 * not limited ad tracking; reported only when identifiers may be.
 */
class CustomProvider : DeviceInfoProvider {
    override fun provide(context: Context, level: InfoLevel): Map<Enum<*>, Any?> {
        if (level == InfoLevel.BASIC) return emptyMap()
        val ifa = try {
            val client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            val info = client.getMethod("getAdvertisingIdInfo", Context::class.java).invoke(null, context)
            val limited = info.javaClass.getMethod("isLimitAdTrackingEnabled").invoke(info) as Boolean
            if (limited) null else info.javaClass.getMethod("getId").invoke(info) as? String
        } catch (e: Exception) {
            null
        }
        return mapOf(CustomKey.ADS_IFA to ifa)
    }
}
