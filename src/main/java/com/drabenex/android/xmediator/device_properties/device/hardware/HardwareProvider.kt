/*
 * Reads screen metrics and orientation from the context's resources, and brand and model from
 * Build, returning them under Key entries; the hardware id is the Settings.Secure ANDROID_ID
 * string unless the level is BASIC.
 */
package com.drabenex.android.xmediator.device_properties.device.hardware

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import com.drabenex.android.xmediator.device_properties.domain.DeviceInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.Key

/**
 * Screen size and density, orientation, brand, model and the hardware id (ANDROID_ID, only when
 * identifiers may be reported).
 */
class HardwareProvider : DeviceInfoProvider {
    @SuppressLint("HardwareIds")
    override fun provide(context: Context, level: InfoLevel): Map<Enum<*>, Any?> {
        val metrics = context.resources.displayMetrics
        // Any orientation other than landscape, including undefined, is reported as portrait.
        val orientation = when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> "landscape"
            else -> "portrait"
        }
        // The hardware id key is present at every level, but under BASIC its value is null, so
        // consumers must read null as withheld.
        return mapOf(
            Key.HARDWARE_PIXELS_WIDTH to metrics.widthPixels,
            Key.HARDWARE_PIXELS_HEIGHT to metrics.heightPixels,
            Key.HARDWARE_DENSITY_DPI to metrics.densityDpi,
            Key.HARDWARE_ORIENTATION to orientation,
            Key.HARDWARE_BRAND to Build.BRAND,
            Key.HARDWARE_MODEL to Build.MODEL,
            Key.HARDWARE_HWD to if (level == InfoLevel.BASIC) null
            else Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        )
    }
}
