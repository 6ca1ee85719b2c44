package com.drabenex.ads.core.config.domain

/**
 * What an adapter serves: the ad server and the ad type.
 */
interface AdAdapterConfiguration {
    val server: AdServer
    val type: String
}
