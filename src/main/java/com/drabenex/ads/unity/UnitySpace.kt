package com.drabenex.ads.unity

import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.unity.infrastructure.GsonSerializer
import com.google.gson.Gson

/**
 * An ad space as Unity sees it. Unity's listener gets each event of the space by name
 * ("LOADED", "COMPLETED", ...) with its properties as JSON.
 */
abstract class UnitySpace {

    interface Listener {
        fun onEvent(eventType: String, properties: String)
    }

    protected abstract val adSpace: AdSpace
    private val jsonSerializer = GsonSerializer()

    fun setListener(listener: Listener) {
        adSpace.clearObservers()
        adSpace.addObserver(object : Observer<AdSpaceEvent> {
            override fun notify(event: AdSpaceEvent) {
                listener.onEvent(event.type.name, jsonSerializer.serialize(event.extraTrackingProperties.get()))
            }
        })
    }

    fun isAvailable(): Boolean = adSpace.status() == AdStatus.AVAILABLE

    fun preload() = adSpace.preload()

    fun show() = adSpace.show()

    fun dispose() = adSpace.dispose()

    /**
     * Replaces the tracking properties of the space; propertiesJson is a JSON object.
     */
    @Suppress("UNCHECKED_CAST")
    fun update(propertiesJson: String) {
        val properties = Gson().fromJson(propertiesJson, Map::class.java) as Map<String, Any>? ?: emptyMap()
        adSpace.update(CustomTrackingProperties.from(properties))
    }
}
