package com.drabenex.xmediator.mediation.google_ads.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

private val logCategory = Category("NW-GOOGLE")

val Category.Companion.google get() = logCategory

/**
 * Logs of one Google adapter, each line led by the adapter's name.
 */
class GoogleLogger(private val adapterName: String) {
    fun debug(message: () -> String) = XMediatorLogger.debug(Category.google) { "$adapterName: ${message()}" }

    fun info(message: () -> String) = XMediatorLogger.info(Category.google) { "$adapterName: ${message()}" }
}
