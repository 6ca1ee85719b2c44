/*
 * Retrofit GET of the relative path config, returning the metrics configuration.
 */
package com.drabenex.ads.metrics.infrastructure.config

import retrofit2.http.GET

interface MetricsConfigClient {
    @GET("config")
    suspend fun get(): MetricsClientConfigRepresentation
}
