/*
 * Turns an ad response from the Google Mobile Ads SDK into a flat map of tracking properties.
 * parse wraps each adapter response in AdapterResponseWithEcpm and then fills the map in three
 * steps. First comes the per-adapter ecpm list, unless the toggle service disables it. Next come
 * the waterfall properties that WaterfallParser builds from a failed, successful and unused
 * instance list. Last come the winning network's class name and mapped name, which replace any
 * same-named key written earlier.
 */
package com.drabenex.xads.mediation.infrastructure.parser

import com.drabenex.xads.mediation.di.MediationDI
import com.drabenex.xads.mediation.domain.service.ToggleService
import x3m.infrastructure.service.tracking_parsers.InstanceInformation
import x3m.infrastructure.service.tracking_parsers.MediationError
import x3m.infrastructure.service.tracking_parsers.WaterfallInstance
import x3m.infrastructure.service.tracking_parsers.WaterfallParser
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.ResponseInfo
import java.util.Locale

class GAMParser(
    private val waterfallParser: WaterfallParser = WaterfallParser(),
    private val toggleService: ToggleService = MediationDI.provideTogglesService(),
) {

    fun parse(responseInfo: ResponseInfo, adUnitId: String): Map<String, Any> {
        val properties = mutableMapOf<String, Any>()
        val adapterResponses = responseInfo.adapterResponses
        // The wrapped list keeps the size and order of adapterResponses, which
        // getWaterfallInstances relies on when it slices by adapterResponses.size.
        val adaptersWithEcpm = calculateEcpm(adapterResponses, adUnitId)
        putEcpmProperties(properties, adaptersWithEcpm)
        putWaterfallProperties(properties, responseInfo, adaptersWithEcpm)
        putNetworkProperties(properties, responseInfo.mediationAdapterClassName)
        return properties
    }

    private fun putNetworkProperties(
        properties: MutableMap<String, Any>,
        mediationAdapterClassName: String?
    ) {
        // A null or empty class name leaves both network keys absent.
        mediationAdapterClassName?.let {
            if (it.isNotEmpty()) {
                properties[NETWORK_CLASSNAME] = it
                properties[NETWORK] = AdNetworkMapper.map(it)
            }
        }
    }

    private fun putEcpmProperties(
        properties: MutableMap<String, Any>,
        adaptersWithEcpm: List<AdapterResponseWithEcpm>
    ) {
        // The list is written only when the toggle leaves the match enabled and there is at least
        // one adapter, with one entry per adapter in waterfall order.
        if (!toggleService.isEcpMatchDisabled()) {
            val values = adaptersWithEcpm
                .map { it.ecpm }

            if (values.isNotEmpty()) {
                properties[WATERFALL_ECPM] = values
            }
        }
    }

    private fun putWaterfallProperties(
        properties: MutableMap<String, Any>,
        responseInfo: ResponseInfo,
        adaptersWithEcpm: List<AdapterResponseWithEcpm>
    ) {
        val instances = getWaterfallInstances(responseInfo, adaptersWithEcpm)
        val waterfallProperties = waterfallParser.parse(instances)
        properties.putAll(waterfallProperties)
    }

    private fun getWaterfallInstances(
        responseInfo: ResponseInfo,
        adaptersEcpm: List<AdapterResponseWithEcpm>,
    ): List<WaterfallInstance> {
        val adapterResponses = responseInfo.adapterResponses
        // Failed instances are the leading run of adapters that reported an error; takeWhile stops
        // at the first adapter without one, so adError is non-null inside map.
        val failedInstances = adaptersEcpm
            .takeWhile { it.adapterResponseInfo.adError != null }
            .map { toFailedInstance(
                it,
                it.adapterResponseInfo.adError!!
            ) }

        val successfulAdapter = adaptersEcpm
            .firstOrNull { it.adapterResponseInfo.adError == null }
        val successfulInstance = successfulAdapter
            ?.let { toSuccessInstance(it, responseInfo.responseId) }

        // Everything after the winner counts as unused, whether or not it erred. Example: [err,
        // err, ok, ok2] gives two failed, the winner at index 2, and subList(3, 4) = [ok2]. If
        // every adapter fails, [err, err] gives subList(min(3, 2), 2), which is empty; an empty
        // response gives subList(0, 0).
        val unusedInstances = adaptersEcpm
            .subList(minOf(failedInstances.size + 1, adapterResponses.size), adapterResponses.size)
            .map { toUnusedInstance(it) }

        return failedInstances
            .plus(listOfNotNull(successfulInstance))
            .plus(unusedInstances)
    }

    /**
     * The response-level responseId is reported as the creative id, and no sub-network is given.
     */
    private fun toSuccessInstance(
        adapter: AdapterResponseWithEcpm,
        creativeId: String?,
    ): WaterfallInstance = WaterfallInstance.Successful(
        creativeId = creativeId,
        subNetworkName = null,
        latency = adapter.adapterResponseInfo.latencyMillis.toSecond(),
        information = mapInformation(adapter),
    )

    private fun toFailedInstance(
        adapter: AdapterResponseWithEcpm,
        adError: AdError
    ) = WaterfallInstance.Failed(
        mediationError = getMediationError(adapter.adapterResponseInfo, adError),
        latency = adapter.adapterResponseInfo.latencyMillis.toSecond(),
        information = mapInformation(adapter),
    )

    private fun toUnusedInstance(adapter: AdapterResponseWithEcpm) =
        WaterfallInstance.Unused(
            information = mapInformation(adapter),
        )

    /**
     * A missing ecpm is reported as 0f.
     */
    private fun mapInformation(adapter: AdapterResponseWithEcpm) =
        InstanceInformation(
            name = AdNetworkMapper.map(adapter.adapterResponseInfo.adapterClassName),
            classname = adapter.adapterResponseInfo.adapterClassName,
            ecpm = adapter.ecpm ?: 0f,
        )

    // Codes 1 and 8 are configuration problems; 2, 3 and 9 are network or fill problems
    private fun getMediationError(
        adapterResponseInfo: AdapterResponseInfo,
        adError: AdError,
    ): MediationError = when (adError.code) {
        // Configuration errors carry no message, while network and unhandled errors carry the
        // network-prefixed text built below.
        1, 8 -> MediationError.Configuration(null)
        2, 3, 9 ->
            MediationError.Network(getMediationErrorMsg(adapterResponseInfo, adError))
        else -> MediationError.Unhandled(getMediationErrorMsg(adapterResponseInfo, adError))
    }

    private fun getMediationErrorMsg(
        adapterResponseInfo: AdapterResponseInfo,
        adError: AdError,
    ): String {

        // Matching uses an English-locale lowercase copy, and the first phrase found wins; the
        // fallback returns the original message unchanged. Example: mapped name X with message "No
        // Fill" gives X_no_fill.
        val message = adError.message.lowercase(Locale.ENGLISH)
        return StringBuilder()
            .append(AdNetworkMapper.map(adapterResponseInfo.adapterClassName))
            .append('_')
            .append(
                when {
                    message.contains("no fill") -> "no_fill"
                    message.contains("internal error") -> "internal_error"
                    message.contains("unable to instantiate mediation adapter") -> "classname"
                    else -> adError.message
                },
            )
            .toString()
    }

    private fun Long.toSecond(): Double =
        String.format(Locale.ENGLISH, "%.3f", this.toFloat() / 1000)
        .toDouble()

    /**
     * Each response is wrapped one-to-one and in order, with ecpm left null.
     */
    private fun calculateEcpm(
        adapterResponses: List<AdapterResponseInfo>,
        unused: String,
    ): List<AdapterResponseWithEcpm> =
        adapterResponses.map { AdapterResponseWithEcpm(it) }

    private class AdapterResponseWithEcpm(
        val adapterResponseInfo: AdapterResponseInfo,
        val ecpm: Float? = null,
    )

    /**
     * NETWORK and NETWORK_CLASSNAME are public so callers can read these keys from the returned
     * map.
     */
    companion object {
        const val NETWORK = "network"
        private const val WATERFALL_ECPM = "waterfall_ecpm"
        const val NETWORK_CLASSNAME = "network_classname"
    }
}
