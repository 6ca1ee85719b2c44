/*
 * Reports the default locale's country and language, the http.agent system property, the API level
 * as a string and the release name. The values are read fresh on each call, and the level is
 * ignored.
 */
package com.drabenex.android.xmediator.device_properties.device.software

import android.content.Context
import android.os.Build
import com.drabenex.android.xmediator.device_properties.domain.DeviceInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.Key
import java.util.Locale

/**
 * Locale country and language, the system user agent and the OS version (API level and release).
 */
class SoftwareProvider : DeviceInfoProvider {
    override fun provide(context: Context, level: InfoLevel): Map<Enum<*>, Any?> {
        val locale = Locale.getDefault()
        // System.getProperty returns null when http.agent is unset, and the map then holds null
        // under that key.
        return mapOf(
            Key.SOFTWARE_COUNTRY to locale.country,
            Key.SOFTWARE_LANGUAGE to locale.language,
            Key.SOFTWARE_USER_AGENT to System.getProperty("http.agent"),
            Key.SOFTWARE_OS_VERSION to Build.VERSION.SDK_INT.toString(),
            Key.SOFTWARE_OS_VERSION_RELEASE to Build.VERSION.RELEASE
        )
    }
}
