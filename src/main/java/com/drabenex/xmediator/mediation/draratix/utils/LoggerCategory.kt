/*
 * Gives the draratix adapter its own logging category and three helpers. Each helper prefixes a
 * lazily built message with the caller's tag, then hands it to XMediatorLogger at info, debug or
 * warning level.
 */
package com.drabenex.xmediator.mediation.draratix.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

private val logCategory = Category("NW-DRARATIX")

val Category.Companion.draratix
    get() = logCategory

internal fun logInfo(tag: String, message: () -> String) {
    XMediatorLogger.info(Category.draratix) { "$tag ${message.invoke()}" }
}

internal fun logDebug(tag: String, message: () -> String) {
    XMediatorLogger.debug(Category.draratix) { "$tag ${message.invoke()}" }
}

internal fun logWarn(tag: String, message: () -> String) {
    XMediatorLogger.warning(Category.draratix) { "$tag ${message.invoke()}" }
}
