package com.drabenex.xmediator.core.domain.fullscreen.listeners

/**
 * What an adapter reports with a successful load.
 */
data class AdapterLoadInfo(
    val creativeId: String? = null,
    val extras: Map<String, Any?> = emptyMap()
)
