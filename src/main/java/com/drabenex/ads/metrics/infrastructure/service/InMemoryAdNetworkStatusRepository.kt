/*
 * Holds the last network statuses with the time they were stored, behind synchronized accessors.
 * Before the first put, get yields null and lastUpdate yields 0.
 */
package com.drabenex.ads.metrics.infrastructure.service

import com.drabenex.ads.metrics.domain.service.AdNetworkStatus

class InMemoryAdNetworkStatusRepository {
    private var statuses: List<AdNetworkStatus>? = null
    private var time: Long = 0

    @Synchronized
    fun get(): List<AdNetworkStatus>? = statuses

    @Synchronized
    fun lastUpdate(): Long = time

    @Synchronized
    fun put(statuses: List<AdNetworkStatus>, time: Long) {
        this.statuses = statuses
        this.time = time
    }
}
