/*
 * Turns raw network init parameters into a distributor id plus consent flags, giving an
 * InvalidConfiguration error instead when the id is absent or blank.
 */
package com.drabenex.xmediator.mediation.draratix

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class DraraTixInitParams(
    val distributorId: String,
    val consent: Consent
) {
    companion object {
        // distributor_id must be non-blank, or the result is InvalidConfiguration.
        fun createFrom(params: Map<String, Any>): Either<AdapterLoadError, DraraTixInitParams> {
            // Any value type is accepted through toString, so a numeric id becomes its text, and a
            // value of only spaces counts as blank.
            val distributorId = params["distributor_id"]?.toString()
            return if (distributorId.isNullOrBlank()) error(AdapterLoadError.InvalidConfiguration)
            else success(DraraTixInitParams(distributorId, Consent.createFrom(params)))
        }
    }
}
