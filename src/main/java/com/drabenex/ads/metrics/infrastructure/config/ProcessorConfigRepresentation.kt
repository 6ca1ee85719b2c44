/*
 * Holds the three processor settings under snake_case names, with no defaults.
 */
package com.drabenex.ads.metrics.infrastructure.config

data class ProcessorConfigRepresentation(
    val batch_size: Int,
    val max_publish_interval_in_millis: Long,
    val process_interval_in_millis: Long
)
