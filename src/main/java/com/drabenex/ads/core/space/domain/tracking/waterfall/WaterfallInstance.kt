/*
 * The outcome of one waterfall entry: Failed and Successful carry a latency and Failed also its
 * reason, while Unused was never tried and counts as zero latency in WaterfallResultDTO.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

/**
 * One entry of a resolved waterfall; latencies are in seconds.
 */
sealed class WaterfallInstance {
    abstract val information: InstanceInformation

    data class Failed(
        val mediationError: MediationError,
        val latency: Double,
        override val information: InstanceInformation
    ) : WaterfallInstance()

    data class Successful(
        val creativeId: String?,
        val subNetworkName: String?,
        val latency: Double,
        override val information: InstanceInformation
    ) : WaterfallInstance()

    data class Unused(override val information: InstanceInformation) : WaterfallInstance()
}
