/*
 * Adapts MobileFuse's init listener to a suspended caller: each callback resumes the held
 * continuation once, with AdapterLoadError.Initialization on failure or Unit on success.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.mobilefuse.sdk.SdkInitListener

internal class SdkInitCallback(
    private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>
) : SdkInitListener {
    /**
     * Only the failure path logs. The success path resumes without logging.
     */
    override fun onInitError() {
        XMediatorLogger.error(Category.tag) { "MobileFuse initialization failed" }
        continuation.resume(error(AdapterLoadError.Initialization))
    }

    override fun onInitSuccess() {
        continuation.resume(success(Unit))
    }
}
