/*
 * Registers itself with the application context on construction and turns each trim level into one
 * of three listener calls; onLowMemory is treated the same as critical.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes the system's trim-memory signals to the registered listeners: running low, critical, and
 * recovered once the app is trimmed only for being in background.
 */
internal class MemoryPressureRegistry(context: Context) : ComponentCallbacks2 {
    /**
     * Copy-on-write, so a registration that arrives while a signal is being delivered does not
     * disturb the loop.
     */
    private val listeners = CopyOnWriteArrayList<MemoryPressureListener>()

    init {
        // Registering through the application context keeps the callbacks independent of any
        // activity.
        context.applicationContext.registerComponentCallbacks(this)
    }

    fun register(listener: MemoryPressureListener) {
        listeners.add(listener)
    }

    @Suppress("DEPRECATION")
    override fun onTrimMemory(level: Int) {
        // Any level not listed, such as UI_HIDDEN or BACKGROUND, falls to else and is reported as
        // recovered.
        when {
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE ->
                listeners.forEach { it.onMemoryCritical() }
            // The three moderate-or-low levels all map to the low signal.
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level == ComponentCallbacks2.TRIM_MEMORY_MODERATE ||
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE ->
                listeners.forEach { it.onMemoryLow() }
            else -> listeners.forEach { it.onMemoryRecovered() }
        }
    }

    override fun onLowMemory() = listeners.forEach { it.onMemoryCritical() }

    override fun onConfigurationChanged(newConfig: Configuration) {}
}
