package com.drabenex.ads.core.config.domain

/**
 * An ad space as configured: its name, the server that fills it, the ad unit id there and its type.
 */
data class AdSpaceConfiguration(
    val name: String,
    val serverName: String,
    val id: String,
    override val type: String
) : AdAdapterConfiguration {
    override val server: AdServer get() = AdServer.of(serverName)
}
