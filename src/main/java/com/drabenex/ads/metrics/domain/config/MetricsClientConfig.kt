package com.drabenex.ads.metrics.domain.config

/**
 * How the metrics client batches and sends its events.
 */
data class MetricsClientConfig(val processorConfig: ProcessorConfig = ProcessorConfig())
