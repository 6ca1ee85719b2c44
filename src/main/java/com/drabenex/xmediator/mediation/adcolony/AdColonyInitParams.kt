/*
 * Builds and combines AdColony initialization settings from untyped mediation parameters.
 * createFrom reads the app id, a comma-separated zone list, an optional single zone, a test flag
 * and consent. It fails with InvalidConfiguration when the app id is blank or the zone list is
 * absent, and otherwise folds the single zone into the set. merge unites two configurations for
 * the same app.
 */
package com.drabenex.xmediator.mediation.adcolony

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.adcolony.utils.adColony

internal data class AdColonyInitParams(
    val appId: String,
    val zoneIds: Set<String>,
    val zoneId: String?,
    val test: Boolean,
    val consent: Consent,
) {
    companion object {
        fun createFrom(
            params: Map<String, Any>
        ): Either<AdapterLoadError, AdColonyInitParams> =
            with(params) {
                val appId = this["app_id"]?.toString()
                val zoneIds =
                    this["zone_ids"]?.toString()?.trim()?.split("\\s*,\\s*".toRegex())?.toMutableSet()
                val zoneId = this["zone_id"]?.toString()
                // Only "true" in any letter case gives true; any other value or a missing key
                // gives false.
                val test = this["test"]?.toString()?.toBoolean() ?: false
                val consent = Consent.createFrom(params)

                if (appId.isNullOrBlank() || zoneIds == null) {
                    XMediatorLogger.error(Category.adColony) {
                        "Init: params error $params"
                    }
                    error(AdapterLoadError.InvalidConfiguration)
                } else {
                    zoneId?.let { zoneIds.add(it) }
                    success(AdColonyInitParams(appId, zoneIds, zoneId, test, consent))
                }
            }
    }

    fun merge(
        initParams: AdColonyInitParams
    ): Either<AdapterLoadError, AdColonyInitParams> =
        if (appId == initParams.appId) {
            val mergedZoneIds = (zoneIds + initParams.zoneIds).toMutableSet()
            initParams.zoneId?.let { mergedZoneIds.add(it) }

            success(
                AdColonyInitParams(appId, mergedZoneIds, initParams.zoneId, initParams.test, initParams.consent)
            )
        } else {
            error(AdapterLoadError.InvalidConfiguration)
        }

}
