/*
 * Wraps a lazily created real space. space() builds it under the lock the first time it is asked
 * for after moduleInitialized turns true and a configuration exists, and it registers forwarder so
 * the real space's events reach this space's observers. preload, show and update go through
 * runOrKeep, which queues them while the module is not ready, and resolvePendingActions replays
 * that queue. configuration is set together with space, and status and show rely on that.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsUpdater
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer

/**
 * An ad space whose real space is created on first use once the module is initialized, from the
 * configuration that the ad manager has then. Actions asked for before that are kept and run by
 * resolvePendingActions. Shows are capped by the space's capping rules; each impression is counted.
 */
class DynamicAdSpace(
    private val moduleInitialized: () -> Boolean,
    private val adSpaceConfiguration: () -> AdSpaceConfiguration?,
    private val isAdAllowed: IsAdAllowed,
    private val adDisplayMetricsUpdater: AdDisplayMetricsUpdater,
    private val createSpace: (AdSpaceConfiguration) -> AdSpace?,
    private val spaceType: AdSpaceType,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : AdSpace, Observable<AdSpaceEvent> by observableSupport {

    private var configuration: AdSpaceConfiguration? = null
    private var space: AdSpace? = null
    private val pendingActions = mutableListOf<(AdSpace) -> Unit>()

    private val forwarder = object : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            // The impression is recorded under the configuration's name before observers hear it,
            // so a status check made from an observer already counts it.
            if (event.has(AdSpaceEventType.IMPRESSION)) configuration?.let { adDisplayMetricsUpdater.adDisplayed(it.name) }
            observableSupport.notify(event)
        }
    }

    @Synchronized
    private fun space(): AdSpace? {
        if (space == null && moduleInitialized()) {
            // With no configuration for this space nothing is cached, so a later call tries again.
            val config = adSpaceConfiguration() ?: return null
            configuration = config
            space = createSpace(config)?.also { it.addObserver(forwarder) }
        }
        return space
    }

    private fun runOrKeep(action: (AdSpace) -> Unit) {
        val current = space()
        // Three cases. A space exists, so the action runs now. The module is not ready, so the
        // action is queued. Otherwise the module is ready but no space could be made, so space()
        // is tried once more, and the action is dropped if it still gives null.
        if (current != null) action(current) else if (!moduleInitialized()) synchronized(pendingActions) { pendingActions.add(action) } else space()?.let(action)
    }

    override fun status(): AdStatus {
        val current = space() ?: return AdStatus.UNAVAILABLE
        // configuration cannot be null here, because space() only returns a space after setting
        // it.
        return if (isAdAllowed(configuration!!.name)) current.status() else AdStatus.UNAVAILABLE
    }

    override fun preload() = runOrKeep { it.preload() }

    override fun show() = runOrKeep {
        val config = configuration!!
        // A capped show never reaches the real space; observers get FAILED_SHOW with reason
        // "capped" and the lowercased space type, e.g. "embedded".
        if (isAdAllowed(config.name)) it.show()
        else observableSupport.notify(AdSpaceEvent(AdSpaceEventType.FAILED_SHOW, config, CustomTrackingProperties.from("reason" to "capped", "space_type" to spaceType.name.lowercase())))
    }

    override fun update(trackingProperties: AppCustomTrackingProperties) = runOrKeep { it.update(trackingProperties) }

    override fun dispose() {
        // Dropping the queue means a later resolvePendingActions runs nothing. The real space, if
        // made, stops forwarding before it is disposed.
        synchronized(pendingActions) { pendingActions.clear() }
        space?.let {
            it.removeObserver(forwarder)
            it.dispose()
        }
    }

    /**
     * Runs, in order, the actions asked for before the module was initialized.
     */
    fun resolvePendingActions() {
        // The queue is copied and cleared under its lock, then run outside it, so actions queued
        // meanwhile wait for the next call; if space() still gives null, the copied actions are
        // discarded.
        val actions = synchronized(pendingActions) { pendingActions.toList().also { pendingActions.clear() } }
        val current = space() ?: return
        actions.forEach { it(current) }
    }
}
