/*
 * Builds the placement id and consent flags for one DraraTix load from raw parameters, or gives an
 * InvalidConfiguration error.
 */
package com.drabenex.xmediator.mediation.draratix

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class DraraTixLoadParams(
    val placementId: String,
    val consent: Consent
) {
    companion object {
        // A missing or blank placement_id is rejected before any request is made.
        fun createFrom(params: Map<String, Any>): Either<AdapterLoadError, DraraTixLoadParams> {
            // toString lets a non-string value pass, such as a number, as its text; the consent
            // flags are read from the same map.
            val placementId = params["placement_id"]?.toString()
            return if (placementId.isNullOrBlank()) error(AdapterLoadError.InvalidConfiguration)
            else success(DraraTixLoadParams(placementId, Consent.createFrom(params)))
        }
    }
}
