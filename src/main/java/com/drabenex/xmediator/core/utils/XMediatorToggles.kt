package com.drabenex.xmediator.core.utils

/**
 * Feature toggles of the SDK, read from the set of toggle tags that the app hands in with
 * [update] (remote configuration). A toggle is on when its tag is in the set.
 */
object XMediatorToggles {
    @Volatile
    private var toggles: Set<String> = emptySet()

    fun update(toggles: Set<String>) {
        this.toggles = toggles.toSet()
    }

    private fun on(tag: String) = tag in toggles

    val isTraceabilityHeadersEnabled get() = on("xmediator_traceability_headers_enabled")
    val isDynamicStatsEnabled get() = on("xmediator_dynamic_stats_enabled")
    val isInstanceCachingEnabled get() = on("xmediator_instance_caching_enabled")
    val isAdRepositoryMemoryAwareLimiter get() = on("xmediator_ad_repository_memory_aware_limiter")
    val adRepositoryDestroyIO get() = on("xmediator_ad_repository_destroy_io")

    fun isPopulateExtrasEnabled() = on("xmediator_populate_extras_enabled")
    fun isAdRepositoryMemoryAwareSkipWaterfall() = on("xmediator_ad_repository_memory_aware_skip_waterfall")
    fun isAdRepositorySmallCache() = on("xmediator_ad_repository_small_cache")

    /**
     * Whether ads of [network] are destroyed on the IO dispatcher.
     */
    fun ioDispatcherNetworkEnabled(network: String) = on("xmediator_io_dispatcher_${network.lowercase()}")
}
