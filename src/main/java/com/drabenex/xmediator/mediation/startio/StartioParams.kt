/*
 * Parses the Start.io adapter's raw parameter map into typed values and fails only when the app id
 * is missing or blank. It also builds the AdPreferences used for ad requests once, at
 * construction.
 */
package com.drabenex.xmediator.mediation.startio

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.startapp.sdk.adsbase.model.AdPreferences

data class StartioParams(
    val appId: String,
    val tag: String,
    val minCpm: Double,
    val test: Boolean = false,
    val hasUserConsent: Boolean? = null,
    val doNotSell: Boolean? = null,
) {
    /**
     * Not a constructor parameter, so equals and hashCode ignore it, while copy() rebuilds it from
     * the new tag and minCpm.
     */
    val adPreferences: AdPreferences =
        AdPreferences().apply {
            adTag = tag
            // this. is needed because the bare name would resolve to the constructor parameter,
            // not the AdPreferences property.
            this.minCpm = minCpm
        }

    override fun toString(): String =
        "{ appId:$appId, tag:$tag, minCpm:$minCpm, test:$test, hasUserConsent:$hasUserConsent, doNotSell:$doNotSell }"

    companion object {
        fun createFrom(params: Map<String, Any>): Either<AdapterLoadError, StartioParams> {
            val appId = params["app_id"]?.toString()
            val tag = params["tag"]?.toString().orEmpty()
            val minCpm = params["min_cpm"]?.toString().toDouble(0.0)
            // Only text equal to "true", ignoring case, gives true; "yes" or "1" gives false.
            val test = params["test"]?.toString()?.toBoolean() ?: false
            // Consent flags are kept only when already Boolean; the string "true" becomes null and
            // is later left unapplied.
            val hasUserConsent = params["com_drabenex_xmediator_has_user_consent"] as? Boolean
            val doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean

            return if (appId.isNullOrBlank()) {
                AdapterLoadError.InvalidConfiguration.error()
            } else {
                StartioParams(
                    appId = appId,
                    tag = tag,
                    minCpm = minCpm,
                    test = test,
                    hasUserConsent = hasUserConsent,
                    doNotSell = doNotSell,
                ).success()
            }
        }
    }
}
