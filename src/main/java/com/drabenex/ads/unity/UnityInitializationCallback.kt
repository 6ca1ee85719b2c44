package com.drabenex.ads.unity

/**
 * Implemented on the Unity side; receives the active toggles as a JSON array.
 */
interface UnityInitializationCallback {
    fun initialized(toggles: String)
}
