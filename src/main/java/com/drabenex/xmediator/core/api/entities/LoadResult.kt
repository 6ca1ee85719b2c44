package com.drabenex.xmediator.core.api.entities

/**
 * The result of one waterfall: every instance in order, the server's extras, and the lifecycle id
 * that ties the load to its later events.
 */
data class LoadResult(
    val instances: List<InstanceResult>,
    val extras: Map<String, Any>,
    val lifecycleId: String
)
