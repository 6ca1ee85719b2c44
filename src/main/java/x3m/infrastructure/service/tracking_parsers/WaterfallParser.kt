/*
 * Turns a mediation waterfall, a list of WaterfallInstance entries, into a flat map of tracking
 * properties. parse splits the list once into tried entries, failed entries and the first
 * successful entry. It then threads one mutable map through a chain of append extensions, and each
 * of these writes at most one key and returns the same map. Keys come from the companion
 * constants, and a key is left out when its source data is absent, so an empty waterfall yields an
 * empty map.
 */
package x3m.infrastructure.service.tracking_parsers

class WaterfallParser {

    fun parse(waterfallInstances: List<WaterfallInstance>): Map<String, Any> {
        val triedNetworks = waterfallInstances.filterIsInstance<WaterfallInstance.Tried>()
        val failedNetworks = waterfallInstances.filterIsInstance<WaterfallInstance.Failed>()
        // Only the first Successful entry counts as the winner; any later ones still feed the
        // whole-waterfall lists but not the winner keys.
        val winningNetwork = waterfallInstances.filterIsInstance<WaterfallInstance.Successful>().firstOrNull()

        // mutableMapOf keeps insertion order, so keys iterate in the order of this chain.
        return mutableMapOf<String, Any>()
            .appendWaterfallClassnames(waterfallInstances)
            .appendRawWaterfall(waterfallInstances)
            .appendMediationErrors(failedNetworks)
            .appendNetworkErrors(failedNetworks)
            .appendWaterfallLatency(triedNetworks)
            .appendTotalLatency(triedNetworks)
            .appendWaterfall(triedNetworks)
            .appendNetworkName(winningNetwork)
            .appendNetworkClassname(winningNetwork)
            .appendEstimatedEcpm(winningNetwork)
            .appendBaseEcpm(winningNetwork)
            .appendNetworkLatency(winningNetwork)
            .appendNetworkPosition(waterfallInstances, winningNetwork)
            .appendRepeatedCount(winningNetwork, triedNetworks)
            .appendCreativeId(winningNetwork)
            .appendSubNetwork(winningNetwork)
            .appendWaterfallEcpm(waterfallInstances)
            .appendWaterfallInstanceIds(waterfallInstances)
    }

    companion object {
        const val NETWORK = "network"
        const val NETWORK_CLASSNAME = "network_classname"
        const val ESTIMATED_ECPM = "estimated_ecpm"
        const val BASE_ESTIMATED_ECPM = "base_estimated_ecpm"
        const val WATERFALL_NETWORK_LATENCY = "waterfall_network_latency"
        const val WATERFALL_NETWORK_ERROR = "waterfall_network_error"
        const val WATERFALL_POSITION = "waterfall_position"
        const val WATERFALL_NETWORK_POSITION = "waterfall_network_position"
        const val LATENCY = "latency"
        const val WATERFALL_LATENCY = "waterfall_latency"
        const val WATERFALL = "waterfall"
        const val WATERFALL_RAW = "waterfall_raw"
        const val WATERFALL_CLASSNAMES = "waterfall_classnames"
        const val INSTANCE_IDS = "instance_ids"
        const val WATERFALL_MEDIATION_ERROR = "waterfall_mediation_error"
        const val CREATIVE_ID = "creative_id"
        const val SUB_NETWORK = "sub_network"
        const val WATERFALL_ECPM = "waterfall_ecpm"
    }
}
