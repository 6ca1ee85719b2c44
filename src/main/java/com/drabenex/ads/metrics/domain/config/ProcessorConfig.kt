/*
 * Defaults: batch size 5, a maximum publish interval of 30,000 ms and a process interval of 10,000
 * ms.
 */
package com.drabenex.ads.metrics.domain.config

import java.util.concurrent.TimeUnit

data class ProcessorConfig(
    val batchSize: Int = 5,
    val maxPublishIntervalInMillis: Long = TimeUnit.SECONDS.toMillis(30),
    val processIntervalInMillis: Long = TimeUnit.SECONDS.toMillis(10)
)
