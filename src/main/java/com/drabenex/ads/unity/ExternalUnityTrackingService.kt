package com.drabenex.ads.unity

/**
 * Implemented on the Unity side: the game's tracker. Properties arrive as a JSON object.
 */
interface ExternalUnityTrackingService {
    fun track(eventName: String, properties: String)
    fun setUserProperties(properties: String)
}
