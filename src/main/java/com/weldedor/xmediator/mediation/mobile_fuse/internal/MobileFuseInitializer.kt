/*
 * Starts MobileFuse SDK initialization for a suspended caller, which SdkInitCallback later resumes
 * with the outcome.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.mobilefuse.sdk.MobileFuse

internal object MobileFuseInitializer : (SafeContinuation<Either<AdapterLoadError, Unit>>) -> Unit {
    override fun invoke(continuation: SafeContinuation<Either<AdapterLoadError, Unit>>) {
        // The listener holds the continuation, so whichever init callback the SDK fires resumes
        // the waiting coroutine.
        val listener = SdkInitCallback(continuation)
        MobileFuse.init(listener)
    }
}
