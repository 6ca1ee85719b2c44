/*
 * Converts a mediation LoadResult into flat tracking properties. Each instance result is mapped by
 * its kind (failed, unused or successful) to a waterfall instance, carrying latency in seconds, a
 * short adapter class name and an error description. The list is wrapped in a WaterfallResultDTO,
 * turned into properties and merged with the load result's extras. The time spent on this parse
 * and the lifecycle id are added last.
 */
package com.drabenex.xads.xmediator.tracking

import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.tracking.waterfall.InstanceInformation
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallInstance
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallResultDTO
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import kotlin.time.DurationUnit

fun LoadResult.toCustomTrackingProperties(): CustomTrackingProperties {
    // The timing covers the whole parse including the extras; the elapsed milliseconds are stored
    // under "waterfall_parse_time".
    val (properties, time) = measureTimedValue {
        parseWaterfall(this)
    }
    return properties.plus(Pair("waterfall_parse_time", time))
        .plus(Pair("xmed_lifecycle_id", lifecycleId))
}

private fun parseWaterfall(loadResult: LoadResult): CustomTrackingProperties =
    WaterfallResultDTO.fromInstances(loadResult.toWaterfallInstances()).toCustomTrackingProperties()
        .plus(
            CustomTrackingProperties.from(loadResult.extras)
        )

fun LoadResult.toWaterfallInstances(): List<WaterfallInstance> =
    instances.map {
        // The when covers the three result kinds, so every instance keeps its position and yields
        // exactly one waterfall entry.
        when (it) {
            is InstanceResult.Failure -> it.toFailedInstance()
            is InstanceResult.Unused -> it.toUnusedInstance()
            is InstanceResult.Success -> it.toSuccessInstance()
        }
    }

fun InstanceResult.Failure.toFailedInstance(): WaterfallInstance.Failed = WaterfallInstance.Failed(
    error.getMediationError(),
    latencyInMillis.toDouble(DurationUnit.SECONDS),
    information.mapInformation()
)

fun InstanceResult.Success.toSuccessInstance(): WaterfallInstance.Successful = WaterfallInstance.Successful(
    creativeId,
    subNetworkName,
    latencyInMillis.toDouble(DurationUnit.SECONDS),
    information.mapInformation(ecpm = ecpm)
)

fun InstanceResult.Unused.toUnusedInstance(): WaterfallInstance.Unused = WaterfallInstance.Unused(
    information.mapInformation()
)

/**
 * Only LoadFailed, InvalidConfiguration and Skipped carry data into the mapped error; every other
 * case maps to a fixed value.
 */
fun InstanceError.getMediationError(): MediationError = when (this) {
    is InstanceError.LoadFailed -> MediationError.Network(getErrorString(adapterCode, errorName))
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
 * Combines whichever parts exist: (3, "NO_FILL") gives "3_NO_FILL" and (3, null) gives "3". With
 * both null the literal text "null" is returned.
 */
fun getErrorString(adapterCode: Int?, errorName: String?): String {
    return when {
        adapterCode != null && errorName != null -> {
            "${adapterCode}_$errorName"
        }

        adapterCode != null -> {
            adapterCode.toString()
        }

        errorName != null -> {
            errorName
        }

        else -> {
            "null"
        }
    }
}

// A given ecpm (from a successful load) overrides the one configured for the instance.
private fun com.drabenex.xmediator.core.api.entities.InstanceInformation.mapInformation(ecpm: Float? = null): InstanceInformation {
    return InstanceInformation(
        name = name,
        classname = classname.toSimpleName(),
        ecpm = ecpm ?: this.ecpm,
        id = id
    )
}

/**
 * Keeps the part after the last dot, e.g. "com.x.FooAdapter" becomes "FooAdapter"; a name without
 * dots comes back unchanged.
 */
private fun String.toSimpleName() = this.split(".").lastOrNull() ?: this

/**
 * Wraps a single key/value pair so it can be merged like any other property set.
 */
private fun CustomTrackingProperties.plus(pair: Pair<String, Any>) =
    plus(CustomTrackingProperties.from(pair))

// Elapsed wall-clock time of the block in milliseconds.
private inline fun <T> measureTimedValue(block: () -> T): TimedValue<T> {
    // Uses System.currentTimeMillis, so the result can be skewed if the wall clock changes while
    // the block runs.
    val start = System.currentTimeMillis()
    val value = block()
    val end = System.currentTimeMillis()
    return TimedValue(value, end - start)
}
