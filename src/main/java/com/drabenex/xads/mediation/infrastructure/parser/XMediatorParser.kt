/*
 * Converts an XMediator load result into a tracking property map. Each instance result becomes a
 * failed, successful or unused WaterfallInstance, kept in its original order. WaterfallParser then
 * flattens that list into properties, and the load result's extras plus two bookkeeping keys are
 * merged on top.
 */
package com.drabenex.xads.mediation.infrastructure.parser

import x3m.infrastructure.service.tracking_parsers.InstanceInformation
import x3m.infrastructure.service.tracking_parsers.WaterfallInstance
import x3m.infrastructure.service.tracking_parsers.WaterfallParser
import x3m.infrastructure.service.tracking_parsers.getMediationError
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import kotlin.time.DurationUnit

class XMediatorParser(
    private val waterfallParser: WaterfallParser = WaterfallParser()
) {
    /**
     * With plus, the right-hand map wins on duplicate keys, so extras replace waterfall keys, and
     * the parse time and lifecycle id replace both. parseTime counts the wall-clock milliseconds
     * spent converting and parsing.
     */
    fun parse(loadResult: LoadResult): Map<String, Any?> {
        val init = System.currentTimeMillis()
        val map = waterfallParser.parse(toWaterfallInstances(loadResult))
        val parseTime = System.currentTimeMillis() - init
        return map + loadResult.extras + mapOf(
            WATERFALL_PARSE_TIME to parseTime,
            XMED_LIFECYCLE_ID to loadResult.lifecycleId
        )
    }

    private fun toWaterfallInstances(loadResult: LoadResult) =
        loadResult.instances.map {
            when (it) {
                is InstanceResult.Failure -> toFailedInstance(it)
                is InstanceResult.Unused -> toUnusedInstance(it)
                is InstanceResult.Success -> toSuccessInstance(it)
            }
        }

    private fun toFailedInstance(failure: InstanceResult.Failure) =
        WaterfallInstance.Failed(
            mediationError = failure.error.getMediationError(),
            latency = failure.latencyInMillis.toDouble(DurationUnit.SECONDS),
            information = mapInformation(failure.information),
        )

    private fun toSuccessInstance(success: InstanceResult.Success) =
        WaterfallInstance.Successful(
            creativeId = success.creativeId,
            latency = success.latencyInMillis.toDouble(DurationUnit.SECONDS),
            information = mapInformation(success.information, success.ecpm),
            subNetworkName = success.subNetworkName
        )

    private fun toUnusedInstance(unused: InstanceResult.Unused) =
        WaterfallInstance.Unused(
            information = mapInformation(unused.information),
        )

    /**
     * An ecpm passed in from a successful result takes priority over the one in the instance
     * information.
     */
    private fun mapInformation(
        information: com.drabenex.xmediator.core.api.entities.InstanceInformation,
        ecpm: Float? = null
    ) = InstanceInformation(
        name = information.name,
        classname = information.classname.toSimpleName(),
        ecpm = ecpm ?: information.ecpm,
        id = information.id,
    )

    /**
     * Keeps the text after the last dot, so a.b.Adapter becomes Adapter. split always yields at
     * least one element, so a name without dots comes back whole.
     */
    private fun String.toSimpleName() =
        split(".")
            .lastOrNull()
            ?: this

    companion object {
        const val WATERFALL_PARSE_TIME = "waterfall_parse_time"
        const val XMED_LIFECYCLE_ID = "xmed_lifecycle_id"
    }

}
