package x3m.infrastructure.service.tracking_parsers

/**
 * Keeps the number of tracked requests per placement for the life of the process.
 */
class DefaultLifecyleRepository {
    private val counters = mutableMapOf<String, Int>()

    @Synchronized
    fun increment(placementId: String): Int = ((counters[placementId] ?: 0) + 1).also { counters[placementId] = it }

    @Synchronized
    fun get(placementId: String): Int = counters[placementId] ?: 0
}
