/*
 * Fills a MemoryInfo from ActivityManager and reports total, available and threshold memory in
 * whole megabytes. It returns an empty map when the activity service is missing, and the level has
 * no effect.
 */
package com.drabenex.android.xmediator.device_properties.device.memory

import android.app.ActivityManager
import android.content.Context
import com.drabenex.android.xmediator.device_properties.domain.DeviceInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.Key

/**
 * Total, available and low-memory threshold of the device memory, in megabytes.
 */
class MemoryProvider : DeviceInfoProvider {
    override fun provide(context: Context, level: InfoLevel): Map<Enum<*>, Any?> {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return emptyMap()
        val info = ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }
        // Integer division truncates: 3,221,225,472 bytes / 1,048,576 gives 3072, and 1,500,000
        // bytes gives 1.
        return mapOf(
            Key.MEMORY_TOTAL to (info.totalMem / MB).toInt(),
            Key.MEMORY_FREE to (info.availMem / MB).toInt(),
            Key.MEMORY_THRESHOLD to (info.threshold / MB).toInt()
        )
    }

    private companion object {
        const val MB = 1024L * 1024L
    }
}
