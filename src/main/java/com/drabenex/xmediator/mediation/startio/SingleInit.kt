package com.drabenex.xmediator.mediation.startio

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class SingleInit {

    private var lastInitParams: StartioParams? = null

    /**
     * No recorded init gives false; the same app id gives true; another one is an error.
     */
    fun isInitializedFor(params: StartioParams): Either<AdapterLoadError, Boolean> {
        val lastParams = lastInitParams ?: return success(false)
        return if (lastParams.appId == params.appId) success(true)
        else error(AdapterLoadError.ReInitialization)
    }

    /**
     * Call only after a successful initialization.
     */
    fun wasInitializedWith(params: StartioParams) {
        lastInitParams = params
    }
}
