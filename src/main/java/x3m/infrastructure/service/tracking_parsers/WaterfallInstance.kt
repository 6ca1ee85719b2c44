package x3m.infrastructure.service.tracking_parsers

/**
 * One entry of a resolved waterfall. Tried entries (failed or successful) carry a latency in
 * seconds; unused ones were never asked.
 */
sealed class WaterfallInstance {
    abstract val information: InstanceInformation

    sealed class Tried : WaterfallInstance() {
        abstract val latency: Double
    }

    data class Failed(
        val mediationError: MediationError,
        override val latency: Double,
        override val information: InstanceInformation,
    ) : Tried()

    data class Successful(
        val creativeId: String?,
        val subNetworkName: String?,
        override val latency: Double,
        override val information: InstanceInformation,
    ) : Tried()

    data class Unused(override val information: InstanceInformation) : WaterfallInstance()
}
