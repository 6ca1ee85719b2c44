package com.drabenex.ads.core.config.domain

/**
 * The ad servers that an ad space configuration can name; any other name is unknown.
 */
enum class AdServer(val serverName: String) {
    admob("admob"),
    xmediator("xmediator"),
    unknown("");

    companion object {
        fun of(serverName: String): AdServer =
            values().firstOrNull { it != unknown && it.serverName.equals(serverName, ignoreCase = true) } ?: unknown
    }
}
