/*
 * Flattens an ordered list of waterfall instances into tracking properties: fromInstances wraps
 * the list, and toCustomTrackingProperties splits it into failed, tried and winning entries,
 * adding each group of keys only when that group is non-empty.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

import com.drabenex.ads.core.space.domain.CustomTrackingProperties

/**
 * The tracking view of a waterfall: which instances were tried, why they failed, and the winner.
 * Keys with nothing to report are left out.
 */
class WaterfallResultDTO private constructor(private val instances: List<WaterfallInstance>) {

    fun toCustomTrackingProperties(): CustomTrackingProperties {
        val failed = instances.filterIsInstance<WaterfallInstance.Failed>()
        // Only the first successful instance counts as the winner.
        val winner = instances.filterIsInstance<WaterfallInstance.Successful>().firstOrNull()
        val tried = instances.filter { it !is WaterfallInstance.Unused }
        // Insertion order keeps the keys in the order they are added.
        val properties = LinkedHashMap<String, Any>()
        if (instances.isNotEmpty()) {
            properties["waterfall_raw"] = instances.map { it.information.name }
            properties["waterfall_classnames"] = instances.map { it.information.classname }
        }
        if (tried.isNotEmpty()) {
            properties["waterfall"] = tried.map { it.information.name }
            properties["waterfall_latency"] = tried.map { it.latency() }
            // With tried latencies of 0.4 and 1.1, latency is 1.5.
            properties["latency"] = tried.sumOf { it.latency() }
        }
        if (failed.isNotEmpty()) {
            properties["waterfall_mediation_error"] = failed.map { it.mediationError.error }
            // Joins each failed name to its label, e.g. "netA_timeout".
            properties["waterfall_network_error"] = failed.map { "${it.information.name}_${it.mediationError.error}" }
        }
        if (winner != null) {
            properties["network"] = winner.information.name
            properties["network_classname"] = winner.information.classname
            winner.information.ecpm?.let { properties["estimated_ecpm"] = it }
            properties["waterfall_network_latency"] = winner.latency
            // The position is 1-based over all instances, Unused ones included: a winner after one
            // failure and one unused entry is at position 3.
            properties["waterfall_position"] = instances.indexOf(winner) + 1
            winner.creativeId?.let { properties["creative_id"] = it }
            winner.subNetworkName?.let { properties["sub_network"] = it }
        }
        return CustomTrackingProperties.from(properties)
    }

    private fun WaterfallInstance.latency(): Double = when (this) {
        is WaterfallInstance.Failed -> latency
        is WaterfallInstance.Successful -> latency
        is WaterfallInstance.Unused -> 0.0
    }

    companion object {
        fun fromInstances(instances: List<WaterfallInstance>) = WaterfallResultDTO(instances)
    }
}
