/*
 * Each get calls the config client and converts its response to MetricsClientConfig. Any exception
 * from the client is not caught here.
 */
package com.drabenex.ads.metrics.infrastructure.config

import com.drabenex.ads.metrics.domain.config.MetricsClientConfig
import com.drabenex.ads.metrics.domain.config.MetricsConfigService

internal class RetrofitMetricsConfigService(private val configClient: MetricsConfigClient) : MetricsConfigService {
    override suspend fun get(): MetricsClientConfig {
        val response = configClient.get()
        return response.toMetricsConfig()
    }
}
