package com.drabenex.ads.unity

/**
 * Implemented on the Unity side.
 */
interface UnityUserIdSupplier {
    fun getUserId(): String
}
