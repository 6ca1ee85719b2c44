/*
 * Shows an embedded ad in the target view group through an adapter and passes the adapter's events
 * on to this space's own observers. Both preload and show attach this space's observer to the
 * adapter and push the space's tracking properties before they act. If show finds no available ad,
 * it marks a pending show and requests a load, and the observer shows the ad when LOADED arrives.
 * When the bound activity is destroyed, the space drops its observers.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.logger.AdsLogger
import java.util.Locale

class EmbeddedAdSpace(private val adAdapter: IEmbeddedAdapter,
                      private val name: String,
                      private val targetConfig: EmbeddedAdTargetConfig,
                      private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport())
    : AdSpace,
        Observer<ActivityLifecycleCallbacks.ActivityLifecycleEvent>,
        Observable<AdSpaceEvent> by observableSupport {

    /**
     * Set when show finds no available ad and cleared by showAdapter, so one LOADED event shows
     * the ad once per pending request.
     */
    private var pendingShow = false
    private val adViewObserver: Observer<AdSpaceEvent> = DefaultObserver(this)

    init {
        setSpaceTrackingPropertiesToAdapter()
    }

    fun registerCallbacks(activityCallback: ActivityLifecycleCallbacks) {
        activityCallback.register(this, targetConfig.activity)
    }

    override fun status(): AdStatus {
        log("status")
        return adAdapter.status()
    }

    private fun isAvailable() = status() == AdStatus.AVAILABLE

    override fun preload() {
        log("load")
        setObserver()
        setSpaceTrackingPropertiesToAdapter()
        adAdapter.requestLoad(targetConfig)
    }

    override fun show() {
        log("show")
        setObserver()
        setSpaceTrackingPropertiesToAdapter()
        showIfNeeded()
    }

    private fun showIfNeeded() {
        trackIntentionShow()
        if (isAvailable())
            showAdapter()
        else {
            pendingShow = true
            adAdapter.requestLoad(targetConfig)
        }
    }

    private fun trackIntentionShow() {
        adAdapter.trackIntentionShow()
    }

    private fun showAdapter() {
        pendingShow = false
        adAdapter.showOn(targetConfig, name)
    }

    private fun setObserver() {
        // Clearing first leaves this space's observer as the only one on the adapter, so adapter
        // events reach only the space that last called preload or show.
        adAdapter.clearObservers()
        adAdapter.addObserver(adViewObserver)
    }

    private fun setSpaceTrackingPropertiesToAdapter() {
        adAdapter.setCustomProperties(createSpaceTrackingProperties())
    }

    /**
     * For a space named "home", the adapter gets the config's tracking properties plus space=home.
     */
    private fun createSpaceTrackingProperties(): CustomTrackingProperties =
            targetConfig.customTrackingProperties + CustomTrackingProperties.from("space" to name)

    override fun dispose() {
        adAdapter.dispose()
    }

    private fun log(message: String) {
        AdsLogger.debug(logTag, message)
    }

    /**
     * Locale.US keeps lowercasing free of locale rules, so server "Admob" and type "Banner" give
     * the tag "admob-banner".
     */
    private val logTag get() = adAdapter.adConfiguration.run { "$server-$type".lowercase(Locale.US) }

    override fun notify(event: ActivityLifecycleCallbacks.ActivityLifecycleEvent) {
        if (event.type == ActivityLifecycleEventType.DESTROYED) {
            log("DESTROYED: clearing observers")
            clearObservers()
            // The adapter is detached only while it still sits in this space's view group, so an
            // adapter now shown elsewhere is left alone.
            if (targetConfig.targetViewGroup == adAdapter.currentViewGroup()) {
                adAdapter.detach()
                adAdapter.removeObserver(adViewObserver)
            }
        }
    }

    private class DefaultObserver(val adSpace: EmbeddedAdSpace) : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            // Forwarding is posted to the view group's thread, and the event is rebuilt from its
            // type and ad config only.
            adSpace.targetConfig.targetViewGroup.post {
                adSpace.observableSupport.notify(AdSpaceEvent(event.type, event.adConfig))
            }
            // This check runs at once on the notifying thread, not through the post above.
            if (event.has(AdSpaceEventType.LOADED) && adSpace.pendingShow)
                adSpace.showAdapter()
        }
    }
}
