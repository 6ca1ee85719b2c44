package com.drabenex.xmediator.core.api.entities

import kotlin.time.Duration

/**
 * The outcome of one waterfall instance: it filled, failed, or was not tried because an earlier
 * one filled.
 */
sealed class InstanceResult {
    abstract val information: InstanceInformation

    data class Success(
        override val information: InstanceInformation,
        val latencyInMillis: Duration,
        val ecpm: Float? = null,
        val creativeId: String? = null,
        val subNetworkName: String? = null
    ) : InstanceResult()

    data class Failure(
        override val information: InstanceInformation,
        val error: InstanceError,
        val latencyInMillis: Duration
    ) : InstanceResult()

    data class Unused(override val information: InstanceInformation) : InstanceResult()
}
