/*
 * Builds the log text on invoke from the ad's toString.
 */
package com.weldedor.android.xmediator.core.internal

internal class SanitizedLog(val ad: SanitizableAd) : () -> String {
    override fun invoke() = "Sanitized $ad"
}
