package x3m.infrastructure.service.tracking_parsers

/**
 * Why a waterfall instance failed; error is the tracked label.
 */
sealed class MediationError(open val error: String) {
    object Classname : MediationError("classname")
    data class Configuration(val key: String?) : MediationError("configuration")
    object InitTimeout : MediationError("init_timeout")
    object Initialization : MediationError("initialization")
    object ReInitialization : MediationError("reinitialization")
    object Timeout : MediationError("timeout")
    object Unexpected : MediationError("unexpected")
    object UnsupportedType : MediationError("unsupported_type")
    data class Unhandled(val messageError: String) : MediationError("unhandled")

    /**
     * A failure reported by the network itself, e.g. "3_NoFill".
     */
    data class Network(override val error: String) : MediationError(error) {
        val networkError: String get() = error
    }

    data class Skipped(val reason: String) : MediationError("skipped")
}
