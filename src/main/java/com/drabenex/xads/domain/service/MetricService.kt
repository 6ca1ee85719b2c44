/*
 * A suspending metrics start, the second start-up step.
 */
package com.drabenex.xads.domain.service

interface MetricService {
    suspend fun start()
}
