/*
 * Remembers the parameters of the last successful AdColony configure and decides whether a new
 * request is already covered by them.
 */
package com.drabenex.xmediator.mediation.adcolony

import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class SingleInit {

    var lastInitParams: AdColonyInitParams? = null
        private set

    fun isInitializedFor(params: AdColonyInitParams): Either<AdapterLoadError, Boolean> {
        val lastParams = lastInitParams
        return if (lastParams == null) {
            success(false)
        } else {
            // With the same app id, a request is covered only if every requested zone was
            // configured, e.g. {a,b} covers {a} but not {a,c}; a different app id is an error.
            if (lastParams.appId == params.appId) {
                success(lastParams.zoneIds.containsAll(params.zoneIds))
            } else {
                error(AdapterLoadError.ReInitialization)
            }
        }
    }

    fun wasInitializedWith(params: AdColonyInitParams) {
        lastInitParams = params
    }

}
