package x3m.infrastructure.service.tracking_parsers

/**
 * Counts the tracked requests of each placement, so each event tells its place in the placement's
 * life ("lifecycle_counter").
 */
class LifecycleService(private val repository: DefaultLifecyleRepository) {

    fun request(placementId: String) {
        repository.increment(placementId)
    }

    fun lifecycleProperty(placementId: String): Map<String, Any> =
        mapOf(LIFECYCLE_COUNTER to repository.get(placementId))

    companion object {
        const val LIFECYCLE_COUNTER = "lifecycle_counter"
    }
}
