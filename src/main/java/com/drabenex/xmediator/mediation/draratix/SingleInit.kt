package com.drabenex.xmediator.mediation.draratix

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class SingleInit {

    private var lastInitParams: DraraTixInitParams? = null

    /**
     * No recorded init gives false; the same distributor id gives true; another one is an error.
     */
    fun isInitializedFor(params: DraraTixInitParams): Either<AdapterLoadError, Boolean> {
        val lastParams = lastInitParams ?: return success(false)
        return if (lastParams.distributorId == params.distributorId) success(true)
        else error(AdapterLoadError.ReInitialization)
    }

    /**
     * Call only after a successful initialization.
     */
    fun wasInitializedWith(params: DraraTixInitParams) {
        lastInitParams = params
    }
}
