/*
 * Builds the tracking error label for a failed waterfall entry by joining the network name with
 * the error detail; Unhandled errors use their own message in place of the network name.
 */
package x3m.infrastructure.service.tracking_parsers

internal fun MediationError.getErrorMessageWithNetwork(
    networkName: String
) = when (this) {
    MediationError.Classname,
    is MediationError.Configuration,
    MediationError.InitTimeout,
    MediationError.Initialization,
    MediationError.ReInitialization,
    MediationError.Timeout,
    MediationError.Unexpected,
    MediationError.UnsupportedType -> "${networkName}_${this.error}"
    is MediationError.Unhandled -> "${messageError}_$error"
    is MediationError.Network -> "${networkName}_$networkError"
    is MediationError.Skipped -> "${networkName}_skipped_$reason"
}
