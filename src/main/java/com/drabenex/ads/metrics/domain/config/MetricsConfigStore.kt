/*
 * Persists the client configuration; get returns null when nothing is stored.
 */
package com.drabenex.ads.metrics.domain.config

interface MetricsConfigStore {
    suspend fun get(): MetricsClientConfig?
    suspend fun put(conf: MetricsClientConfig)
}
