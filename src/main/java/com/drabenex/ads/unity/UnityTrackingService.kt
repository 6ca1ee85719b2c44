package com.drabenex.ads.unity

/**
 * Implemented on the Unity side: the game's tracker for events that bypass sampling. Properties
 * arrive as a JSON object.
 */
interface UnityTrackingService {
    fun track(eventName: String, properties: String)
}
