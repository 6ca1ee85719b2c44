package x3m.infrastructure.service.tracking_parsers

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * With no else branch, a new InstanceError subtype will not compile until it is mapped here.
 */
fun InstanceError.getMediationError() = when (this) {
    is InstanceError.LoadFailed -> MediationError.Network(error = getErrorString(adapterCode, errorName))
    is InstanceError.Timeout -> MediationError.Timeout
    is InstanceError.InitTimeout -> MediationError.InitTimeout
    is InstanceError.InitializationFailed -> MediationError.Initialization
    is InstanceError.InvalidConfiguration -> MediationError.Configuration(key)
    is InstanceError.InvalidClassname -> MediationError.Classname
    is InstanceError.ReinitializationUnsupported -> MediationError.ReInitialization
    is InstanceError.UnsupportedType -> MediationError.UnsupportedType
    is InstanceError.Skipped -> MediationError.Skipped(reason)
    is InstanceError.Unexpected -> MediationError.Unexpected
}

/**
 * Never returns an empty string: code 3 with name "NoFill" gives "3_NoFill", the code alone gives
 * "3", the name alone gives the name, and neither gives the literal "null".
 */
fun getErrorString(adapterCode: Int?, errorName: String?) = if (adapterCode != null && errorName != null) {
    "${adapterCode}_$errorName"
} else if (adapterCode != null) {
    "$adapterCode"
} else if (errorName != null) {
    errorName
} else {
    "null"
}

fun ShowError.properties(properties: Map<String, Any>): Map<String, String> = when(this){
    is ShowError.ShowFailed -> {
        val network = properties["network"]
        // A missing or non-String network is written as "null", giving e.g. "null_3_NoFill".
        mapOf("error" to "${(network as? String) ?: "null"}_${getErrorString(adapterCode, errorName)}")
    }
    else -> emptyMap()
}
