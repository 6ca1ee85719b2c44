/*
 * Defaults: 3 retry attempts, an interval of 10000 and a multiplier of 2.
 */
package com.drabenex.ads.metrics.infrastructure.config

data class PublisherConfiguration(
    val retryMaxAttempts: Int = 3,
    val interval: Double = 10000.toDouble(),
    val intervalMultiplier: Double = 2.toDouble()
)
