/*
 * Provides the append steps that WaterfallParser chains over one mutable map. Winner steps read
 * the first successful instance and write through setIfNotNull, so a null winner or a null field
 * leaves the key out. List steps write one list built from the instances they are given and skip
 * the key when that input is empty. Every step returns the same map and only adds distinct keys,
 * so their order affects only iteration order.
 */
package x3m.infrastructure.service.tracking_parsers

import java.util.Locale

internal fun MutableMap<String, Any>.appendNetworkName(winningNetwork: WaterfallInstance.Successful?): MutableMap<String, Any> {
    return setIfNotNull(WaterfallParser.NETWORK, winningNetwork?.information?.name)
}

internal fun MutableMap<String, Any>.appendNetworkClassname(winningNetwork: WaterfallInstance.Successful?): MutableMap<String, Any> {
    return setIfNotNull(WaterfallParser.NETWORK_CLASSNAME, winningNetwork?.information?.classname)
}

internal fun MutableMap<String, Any>.appendEstimatedEcpm(winningNetwork: WaterfallInstance.Successful?): MutableMap<String, Any> {
    return setIfNotNull(WaterfallParser.ESTIMATED_ECPM, winningNetwork?.information?.ecpm)
}

internal fun MutableMap<String, Any>.appendBaseEcpm(
    winningNetwork: WaterfallInstance.Successful?
): MutableMap<String, Any> {
    return setIfNotNull(WaterfallParser.BASE_ESTIMATED_ECPM, winningNetwork?.information?.baseEcpm)
}

internal fun MutableMap<String, Any>.appendNetworkLatency(winningNetwork: WaterfallInstance.Successful?) =
    setIfNotNull(WaterfallParser.WATERFALL_NETWORK_LATENCY, winningNetwork?.latency)

/**
 * Labels each failure with its network through getErrorMessageWithNetwork, whereas
 * appendMediationErrors below keeps the bare error text; both lists follow the order of
 * failedNetworks.
 */
internal fun MutableMap<String, Any>.appendNetworkErrors(failedNetworks: List<WaterfallInstance.Failed>) =
    apply {
        if (failedNetworks.isNotEmpty()) {
            val networkErrors: List<String> = failedNetworks.map { instance ->
                instance.mediationError.getErrorMessageWithNetwork(instance.information.name)
            }

            this[WaterfallParser.WATERFALL_NETWORK_ERROR] = networkErrors
        }
    }

internal fun MutableMap<String, Any>.appendMediationErrors(failedNetworks: List<WaterfallInstance.Failed>) =
    apply {
        if (failedNetworks.isNotEmpty()) {
            val networkErrors: List<String> = failedNetworks.map { instance ->
                instance.mediationError.error
            }

            this[WaterfallParser.WATERFALL_MEDIATION_ERROR] = networkErrors
        }
    }

internal fun MutableMap<String, Any>.appendNetworkPosition(
    waterfallInstances: List<WaterfallInstance>,
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull(WaterfallParser.WATERFALL_POSITION, winningNetwork?.let {
    // One-based position of the first instance equal to the winner in the full waterfall, unused
    // entries included, so a winner at index 2 gives 3.
    waterfallInstances.indexOf(winningNetwork) + 1
})

/**
 * Stored under WATERFALL_NETWORK_POSITION, the value is how many tried entries share the winner's
 * network name: tried names A, B, A with winner A give 2.
 */
internal fun MutableMap<String, Any>.appendRepeatedCount(
    winningNetwork: WaterfallInstance.Successful?,
    triedNetworks: List<WaterfallInstance.Tried>
) = setIfNotNull(
    WaterfallParser.WATERFALL_NETWORK_POSITION,
    winningNetwork?.let { successful -> triedNetworks.filter { it.information.name == successful.information.name }.size }
)

internal fun MutableMap<String, Any>.appendTotalLatency(
    triedNetworks: List<WaterfallInstance.Tried>
) = apply {
    if (triedNetworks.isNotEmpty()) {
        // Sums per-instance latencies in seconds and then rounds them, so 0.1234 + 0.2 gives
        // 0.3234, stored as 0.323.
        val totalLatency = triedNetworks.map { it.latency }.sum()
        this[WaterfallParser.LATENCY] = totalLatency.normalize()
    }
}

internal fun MutableMap<String, Any>.appendWaterfallLatency(
    triedNetworks: List<WaterfallInstance.Tried>
) = apply {
    if (triedNetworks.isNotEmpty()) {
        // Per-instance latencies in tried order, left unrounded, unlike the total under LATENCY.
        val waterfallLatency = triedNetworks.map { it.latency }

        this[WaterfallParser.WATERFALL_LATENCY] = waterfallLatency
    }
}

internal fun MutableMap<String, Any>.appendWaterfall(
    triedNetworks: List<WaterfallInstance.Tried>
) = apply {
    if (triedNetworks.isNotEmpty()) {
        val waterfall = triedNetworks.map {
            it.information.name
        }

        this[WaterfallParser.WATERFALL] = waterfall
    }
}

internal fun MutableMap<String, Any>.appendRawWaterfall(
    waterfallInstances: List<WaterfallInstance>,
) = apply {
    // Covers every instance, unused ones included, unlike WATERFALL, which lists only tried
    // entries.
    if (waterfallInstances.isNotEmpty()) {
        val waterfall = waterfallInstances.map { it.information.name }

        this[WaterfallParser.WATERFALL_RAW] = waterfall
    }
}

internal fun MutableMap<String, Any>.appendWaterfallClassnames(
    waterfallInstances: List<WaterfallInstance>,
) = apply {
    if (waterfallInstances.isNotEmpty()) {
        val waterfall = waterfallInstances.map { it.information.classname }

        this[WaterfallParser.WATERFALL_CLASSNAMES] = waterfall
    }
}

internal fun MutableMap<String, Any>.appendWaterfallEcpm(
    instances: List<WaterfallInstance>,
) = apply {
    if (instances.isNotEmpty()) {
        val data = instances.map { it.information.ecpm }

        this[WaterfallParser.WATERFALL_ECPM] = data
    }
}

internal fun MutableMap<String, Any>.appendWaterfallInstanceIds(
    instances: List<WaterfallInstance>,
) = apply {
    if (instances.isNotEmpty()) {
        // mapNotNull drops instances without an id, so this list can be shorter than the other
        // waterfall lists, and it is an empty list rather than absent when no instance has an id.
        this[WaterfallParser.INSTANCE_IDS] = instances
            .mapNotNull { it.information.id }
    }
}

fun Double.normalize() =
    String.format(Locale.ENGLISH, "%.3f", this).toDouble()

internal fun MutableMap<String, Any>.appendCreativeId(winningNetwork: WaterfallInstance.Successful?): MutableMap<String, Any> {
    return setIfNotNull(WaterfallParser.CREATIVE_ID, winningNetwork?.creativeId)
}

internal fun MutableMap<String, Any>.appendSubNetwork(winningNetwork: WaterfallInstance.Successful?): MutableMap<String, Any> {
    return setIfNotNull(WaterfallParser.SUB_NETWORK, winningNetwork?.subNetworkName)
}

/**
 * Writes only non-null values and returns the receiver so the append calls can be chained.
 */
private fun <K, V> MutableMap<K, V>.setIfNotNull(key: K, value: V?): MutableMap<K, V> {
    if (value != null) {
        this[key] = value
    }
    return this
}
