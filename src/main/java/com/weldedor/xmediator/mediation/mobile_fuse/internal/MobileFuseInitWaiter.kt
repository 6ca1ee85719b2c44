/*
 * Suspends the caller until MobileFuse initialization finishes, returning an initialization error
 * or Unit, by passing MobileFuseInitializer to wrapCallback.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal object MobileFuseInitWaiter {
    suspend fun awaitInit(): Either<AdapterLoadError, Unit> = wrapCallback(coroutineContext, MobileFuseInitializer)
}
