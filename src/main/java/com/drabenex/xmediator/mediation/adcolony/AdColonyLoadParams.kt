/*
 * Extracts the single required zone id from load parameters. It returns InvalidConfiguration when
 * "zone_id" is missing, empty or whitespace, and otherwise wraps it in AdColonyLoadParams.
 */
package com.drabenex.xmediator.mediation.adcolony

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class AdColonyLoadParams(val zoneId: String) {
    companion object {
        fun createFrom(params: Map<String, String>): Either<AdapterLoadError, AdColonyLoadParams> =
            with(params) {
                val zoneId = this["zone_id"]

                if (zoneId.isNullOrBlank()) error(AdapterLoadError.InvalidConfiguration)
                else success(AdColonyLoadParams(zoneId))
            }

    }
}
