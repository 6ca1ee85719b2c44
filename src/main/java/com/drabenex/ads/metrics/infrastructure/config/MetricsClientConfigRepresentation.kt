/*
 * Maps the metrics configuration between its snake_case wire form and the domain
 * MetricsClientConfig in both directions, copying the batch size and the two millisecond intervals
 * field for field, so a round trip keeps every value.
 */
package com.drabenex.ads.metrics.infrastructure.config

import com.drabenex.ads.metrics.domain.config.MetricsClientConfig
import com.drabenex.ads.metrics.domain.config.ProcessorConfig

/**
 * The metrics configuration as the server sends it and the local store keeps it.
 */
data class MetricsClientConfigRepresentation(val processor: ProcessorConfigRepresentation) {
    /**
     * Each processor setting is copied by name, so renaming a field means changing both this
     * function and toResponse.
     */
    fun toMetricsConfig() = MetricsClientConfig(
        ProcessorConfig(
            batchSize = processor.batch_size,
            maxPublishIntervalInMillis = processor.max_publish_interval_in_millis,
            processIntervalInMillis = processor.process_interval_in_millis
        )
    )
}

fun MetricsClientConfig.toResponse() = MetricsClientConfigRepresentation(
    ProcessorConfigRepresentation(
        batch_size = processorConfig.batchSize,
        max_publish_interval_in_millis = processorConfig.maxPublishIntervalInMillis,
        process_interval_in_millis = processorConfig.processIntervalInMillis
    )
)
