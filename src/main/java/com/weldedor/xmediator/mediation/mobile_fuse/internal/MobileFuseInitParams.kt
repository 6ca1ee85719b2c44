/*
 * Builds SDK init parameters from a raw map, reading the test flag directly and delegating consent
 * parsing to Consent.ConsentParser.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

internal data class MobileFuseInitParams(
    val isTest: Boolean,
    val consent: Consent
) {
    object InitParamsFactory {
        fun parse(
            params: Map<String, Any?>
        ): MobileFuseInitParams {
            // Any value is turned into a string first, so true or "TRUE" both give true, while a
            // missing key or any other value gives false.
            val isTest = params["test"]?.toString().toBoolean()
            val consent = Consent.ConsentParser.parse(params)
            return MobileFuseInitParams(isTest, consent)
        }
    }
}
