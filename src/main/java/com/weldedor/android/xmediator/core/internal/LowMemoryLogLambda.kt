/*
 * Log-message supplier that formats the captured isLowMemory flag when invoked.
 */
package com.weldedor.android.xmediator.core.internal

class LowMemoryLogLambda(private val isLowMemory: Boolean) : () -> String {
    override fun invoke(): String = "isNotLowMemoryError: $isLowMemory"
}
