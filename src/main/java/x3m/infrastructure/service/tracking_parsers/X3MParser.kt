/*
 * Assembles the property map sent with a tracking event for a placement. getProperties records the
 * request with the lifecycle service, then merges app properties, fixed and device properties, the
 * parsed load result and the lifecycle property. A load result becomes failed, unused or
 * successful WaterfallInstance entries for WaterfallParser. The top-level functions turn instance
 * and show errors into MediationError values and error strings.
 */
package x3m.infrastructure.service.tracking_parsers

import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import kotlin.time.DurationUnit
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.ShowError

internal class X3MParser(
    private val waterfallParser: WaterfallParser = WaterfallParser(),
    private val lifecycleService: LifecycleService,
) {
    fun getProperties(
        appTrackingProperties: Map<String, Any>?,
        placementId: String,
        loadResult: LoadResult? = null,
    ): Map<String, Any> {
        lifecycleService.request(placementId)
        // Map plus lets the right-hand map win on a shared key, so later sources override earlier
        // ones; a null appTrackingProperties or loadResult adds nothing.
        return appTrackingProperties.orEmpty() +
                X3MProperties.x3mProperties(placementId) +
                loadResult?.parse().orEmpty() +
                X3MProperties.getDynamicDeviceProperties() +
                lifecycleService.lifecycleProperty(placementId)
    }

    private fun LoadResult.parse(): Map<String, Any> {
        val startTime = System.currentTimeMillis()
        val waterfallProperties = waterfallParser.parse(toWaterfallInstances())
        val endTime = System.currentTimeMillis()
        // Parse time is wall-clock milliseconds spent converting and parsing; extras override
        // parsed keys, and the two fixed keys override both.
        return waterfallProperties + extras + mapOf(
            WATERFALL_PARSE_TIME to (endTime - startTime),
            XMED_LIFECYCLE_ID to lifecycleId,
        )
    }

    private fun LoadResult.toWaterfallInstances(): List<WaterfallInstance> = instances.map {
        when (it) {
            is InstanceResult.Failure -> it.toFailedInstance()
            is InstanceResult.Unused -> it.toUnusedInstance()
            is InstanceResult.Success -> it.toSuccessInstance()
        }
    }

    /**
     * The latency Duration becomes fractional seconds, so 1500 ms gives 1.5, as in
     * toSuccessInstance.
     */
    private fun InstanceResult.Failure.toFailedInstance() = WaterfallInstance.Failed(
        mediationError = error.getMediationError(),
        latency = latencyInMillis.toDouble(DurationUnit.SECONDS),
        information = information.mapInformation(),
    )

    private fun InstanceResult.Success.toSuccessInstance() = WaterfallInstance.Successful(
        creativeId = creativeId,
        subNetworkName = subNetworkName,
        latency = latencyInMillis.toDouble(DurationUnit.SECONDS),
        information = information.mapInformation(ecpm),
    )

    private fun InstanceResult.Unused.toUnusedInstance() = WaterfallInstance.Unused(
        information = information.mapInformation()
    )

    /**
     * A non-null ecpm argument, as passed for successful instances, replaces the ecpm stored in
     * the instance information.
     */
    private fun com.drabenex.xmediator.core.api.entities.InstanceInformation.mapInformation(ecpm: Float? = null) =
        InstanceInformation(
            name = name,
            classname = classname.toSimpleName(),
            ecpm = ecpm ?: this.ecpm,
            id = id,
        )

    /**
     * Keeps the text after the last dot, so a.b.FooAdapter becomes FooAdapter; a string without
     * dots is returned whole.
     */
    private fun String.toSimpleName() = split(".").lastOrNull() ?: this

    companion object {
        const val XMED_LIFECYCLE_ID = "xmed_lifecycle_id"
        const val WATERFALL_PARSE_TIME = "waterfall_parse_time"
    }
}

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
 * Examples: (3, NO_FILL) gives 3_NO_FILL, (3, null) gives 3, (null, NO_FILL) gives NO_FILL, and
 * both null give the text null.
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

/**
 * For ShowFailed, reads the value under the network key, the same key WaterfallParser.NETWORK
 * names, and emits one error entry such as AdNet_3_NO_FILL; a missing or non-String network
 * becomes null, and other show errors yield an empty map.
 */
fun ShowError.properties(properties: Map<String, Any>): Map<String, String> = when(this){
    is ShowError.ShowFailed -> {
        val network = properties["network"]
        mapOf("error" to "${(network as? String) ?: "null"}_${getErrorString(adapterCode, errorName)}")
    }
    else -> emptyMap()
}
