/*
 * Shows fullscreen ads in an activity through an adapter and starts a load as soon as it is built.
 * Each of preload, show and status first pushes this space's tracking properties to the adapter,
 * and preload and show also make this space's observer the adapter's only observer. The observer
 * drops readiness events and forwards the rest on the activity's UI thread with extra tracking
 * properties. After COMPLETED, CANCELED or FAILED_SHOW it preloads again, so a fresh ad is loading
 * for the next show. Dispose and activity destruction detach the observers but leave the adapter
 * alive.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.space.domain.AdSpaceEventType.*
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.logger.AdsLogger
import java.util.Locale

class FullscreenAdSpace private constructor(private val adAdapter: AdAdapter,
                                            private val name: String,
                                            private val targetConfig: FullscreenAdTargetConfig,
                                            private val observableSupport: ObservableSupport<AdSpaceEvent>)
    : AdSpace,
        Observer<ActivityLifecycleCallbacks.ActivityLifecycleEvent>,
        Observable<AdSpaceEvent> by observableSupport {

    /**
     * This must stay above the init block, because property initializers and init run in source
     * order and preload needs the observer already built.
     */
    private val adViewObserver: Observer<AdSpaceEvent> = DefaultObserver(this)

    init {
        preload()
    }

    constructor(adAdapter: AdAdapter, name: String, targetConfig: FullscreenAdTargetConfig)
            : this(adAdapter, name, targetConfig, ObservableSupport<AdSpaceEvent>())

    fun registerCallbacks(activityCallback: ActivityLifecycleCallbacks) {
        activityCallback.register(this, targetConfig.activity)
    }

    override fun status(): AdStatus {
        log("status")
        setTrackingPropertiesToAdapter()
        // Status is read from the adapter after the tracking properties are set, so any tracking
        // the request does carries this space's name.
        return adAdapter.requestStatus()
    }

    override fun preload() {
        log("load")
        takeAdapterOwnership()
        setTrackingPropertiesToAdapter()
        adAdapter.requestLoad(targetConfig)
    }

    override fun show() {
        log("show")
        takeAdapterOwnership()
        setTrackingPropertiesToAdapter()
        adAdapter.showOn(targetConfig, name)
    }

    private fun takeAdapterOwnership() {
        setObserver()
    }

    private fun setObserver() {
        adAdapter.clearObservers()
        adAdapter.addObserver(adViewObserver)
    }

    private fun setTrackingPropertiesToAdapter(extraProperties: Map<String, Any?> = emptyMap()) {
        adAdapter.setCustomProperties(createTrackingProperties(extraProperties))
    }

    private fun createTrackingProperties(extraProperties: Map<String, Any?>): CustomTrackingProperties =
            targetConfig.customTrackingProperties + CustomTrackingProperties.from(extraProperties.toMutableMap() + ("space" to name))

    /**
     * Only observers are removed here, and the adapter is not disposed.
     */
    override fun dispose() {
        log("space disposed, clearing observers")
        clearObservers()
        adAdapter.removeObserver(adViewObserver)
    }

    private fun log(message: String) {
        AdsLogger.debug(logTag, message)
    }

    private val logTag get() = adAdapter.adConfig.run { "$server-$type".lowercase(Locale.US) }

    override fun notify(event: ActivityLifecycleCallbacks.ActivityLifecycleEvent) {
        if (event.type == ActivityLifecycleEventType.DESTROYED) {
            log("DESTROYED: clearing observers")
            clearObservers()
            adAdapter.removeObserver(adViewObserver)
        }
    }

    private class DefaultObserver(val adSpace: FullscreenAdSpace) : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            when {
                // Readiness events raised by status requests are not forwarded to this space's
                // observers.
                event.hasAnyTypeOf(STATUS_READY, STATUS_NOT_READY) -> Unit
                else -> {
                    adSpace.targetConfig.activity.runOnUiThread {
                        adSpace.observableSupport.notify(AdSpaceEvent(event.type, event.adConfig, extraProperties(event)))
                    }
                    when (event.type) {
                        // The preload runs on the notifying thread, not inside runOnUiThread.
                        COMPLETED, CANCELED, FAILED_SHOW -> adSpace.preload()
                        else -> Unit
                    }
                }
            }
        }

        private fun extraProperties(event: AdSpaceEvent): CustomTrackingProperties {
            return when (event.type) {
                // A COMPLETED or CLOSED event whose properties contain an "error" key carries
                // error=1, and otherwise no extra properties.
                COMPLETED, CLOSED -> CustomTrackingProperties.from<Any>(errorProperty(event))
                IMPRESSION -> CustomTrackingProperties.from(rewardProperties(event))
                else -> CustomTrackingProperties.from(emptyMap<String, Any>())
            }
        }

        private fun rewardProperties(event: AdSpaceEvent): Map<String, Any?> {
            val extraTrackingProperties = event.extraTrackingProperties.get()
                    .filterKeys { it in listOf("reward_name", "reward_value") }
            // Reward data passes only when both keys are present: with reward_name and
            // reward_value it returns those two entries, and with reward_name alone it returns an
            // empty map.
            return if (extraTrackingProperties.size == 2) extraTrackingProperties else emptyMap()
        }

        private fun errorProperty(event: AdSpaceEvent): Map<String, Int> =
                if (event.extraTrackingProperties.get().containsKey("error"))
                    mapOf("error" to 1)
                else emptyMap()
    }
}
