package com.weldedor.android.xmediator.core.internal

/**
 * Told when the device runs low on memory, critically low, and when memory is back.
 */
internal interface MemoryPressureListener {
    fun onMemoryLow()
    fun onMemoryCritical()
    fun onMemoryRecovered()
}
