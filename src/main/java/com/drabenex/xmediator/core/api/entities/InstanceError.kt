/*
 * Produced by toInstanceError from adapter errors. UnsupportedType also comes straight from the
 * loader when a class is no MediationNetwork.
 */
package com.drabenex.xmediator.core.api.entities

/**
 * Why one waterfall instance did not fill.
 */
sealed class InstanceError {
    /**
     * Both values are filled from the adapter's RequestFailed when mapped.
     */
    data class LoadFailed(val adapterCode: Int? = null, val errorName: String? = null) : InstanceError()
    object Timeout : InstanceError()
    object InitTimeout : InstanceError()
    object InitializationFailed : InstanceError()
    /**
     * key is null when mapped from AdapterLoadError.InvalidConfiguration.
     */
    data class InvalidConfiguration(val key: String?) : InstanceError()
    object InvalidClassname : InstanceError()
    object ReinitializationUnsupported : InstanceError()
    object UnsupportedType : InstanceError()
    data class Skipped(val reason: String) : InstanceError()
    object Unexpected : InstanceError()
}
