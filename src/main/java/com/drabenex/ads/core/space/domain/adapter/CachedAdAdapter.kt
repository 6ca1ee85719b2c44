/*
 * Wraps an adapter and forwards every member to it. It also counts the delegate's SHOW and
 * FAILED_SHOW events in eventCounter, so that an ExpirationPolicy can decide from that count
 * whether the cached adapter should be replaced.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.utils.Observer

class CachedAdAdapter(private val delegate: AdAdapter, private val expirationPolicy: ExpirationPolicy) :
    AdAdapter by delegate {
    var eventCounter: Int = 0
        private set

    private val completedCounter = object : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            if (event.hasAnyTypeOf(AdSpaceEventType.SHOW, AdSpaceEventType.FAILED_SHOW)) {
                eventCounter++
            }
        }
    }

    /**
     * Clearing the delegate's observers would also remove the counter, so it is added again and
     * counting keeps going.
     */
    override fun clearObservers() {
        delegate.clearObservers()
        delegate.addObserver(completedCounter)
    }

    fun isExpired(): Boolean = expirationPolicy.isExpired(this)

    init {
        delegate.addObserver(completedCounter)
    }
}
