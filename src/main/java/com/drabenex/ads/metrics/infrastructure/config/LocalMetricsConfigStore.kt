/*
 * Saves metrics client config through a store wrapper, converting it to and from its stored form.
 * get returns null when nothing is stored.
 */
package com.drabenex.ads.metrics.infrastructure.config

import com.drabenex.ads.metrics.domain.config.MetricsClientConfig
import com.drabenex.ads.metrics.domain.config.MetricsConfigStore

internal class LocalMetricsConfigStore(private val store: StoreWrapper<MetricsClientConfigRepresentation>) : MetricsConfigStore {
    override suspend fun get(): MetricsClientConfig? =
        store.get()?.toMetricsConfig()

    override suspend fun put(conf: MetricsClientConfig) {
        store.put(conf.toResponse())
    }
}
