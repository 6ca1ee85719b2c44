/*
 * Contract with one suspending start call for metrics collection.
 */
package x3m.domain.service

interface MetricsService {

    suspend fun start()
}
