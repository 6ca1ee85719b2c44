package com.drabenex.xmediator.core.domain.tracking

/**
 * Gives the SDK's own install-scoped identifier (XIFA).
 */
fun interface XIfaProvider {
    fun provide(): String
}
