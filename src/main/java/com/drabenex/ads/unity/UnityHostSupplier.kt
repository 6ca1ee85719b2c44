package com.drabenex.ads.unity

/**
 * Implemented on the Unity side: the host of the ad manager server.
 */
interface UnityHostSupplier {
    fun getHost(): String
}
