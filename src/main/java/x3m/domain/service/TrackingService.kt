/*
 * Contract for tracking: a suspending init, an initialization timing event, and per-ad-type events
 * for load, click, close, impression, failed show and cancel, each with a property map.
 */
package x3m.domain.service

interface TrackingService {

    suspend fun init()
    fun trackInitialized(elapsedSeconds: Double)

    fun trackLoad(adType: AdType, properties: Map<String, Any>)
    fun trackClick(adType: AdType, properties: Map<String, Any>)
    fun trackClose(adType: AdType, properties: Map<String, Any>)
    fun trackImpression(adType: AdType, properties: Map<String, Any>)
    fun trackFailToShow(adType: AdType, properties: Map<String, Any>)
    fun trackCancel(adType: AdType, properties: Map<String, Any>)
}
