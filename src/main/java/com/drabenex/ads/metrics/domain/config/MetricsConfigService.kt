/*
 * Fetches the metrics client configuration, suspending until it arrives.
 */
package com.drabenex.ads.metrics.domain.config

interface MetricsConfigService {
    suspend fun get(): MetricsClientConfig
}
