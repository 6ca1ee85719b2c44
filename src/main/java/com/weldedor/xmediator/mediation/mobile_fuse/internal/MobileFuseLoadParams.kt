/*
 * Parses per-load parameters from a raw map: placement id, test flag, consent and optional bidding
 * signal data, rejecting configurations whose placement id is unusable.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

internal data class MobileFuseLoadParams(
    val placementId: String,
    val isTest: Boolean,
    val consent: Consent,
    val signaldata: String?
) {
    object LoadParamsFactory {
        // Returns null when no usable placement id is configured.
        fun parse(
            params: Map<String, Any?>
        ): MobileFuseLoadParams? {
            // Non-string values become null here, so a numeric 123 counts as missing, and a blank
            // string is rejected below.
            val placementId = params["placement_id"] as? String
            val isTest = params["test"]?.toString().toBoolean()
            val consent = Consent.ConsentParser.parse(params)
            val signaldata = params["signaldata"] as? String

            return if (placementId.isNullOrBlank()) {
                null
            } else {
                MobileFuseLoadParams(placementId, isTest, consent, signaldata)
            }
        }
    }
}
