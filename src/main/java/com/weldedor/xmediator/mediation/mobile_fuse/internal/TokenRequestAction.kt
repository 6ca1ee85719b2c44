/*
 * Requests a MobileFuse bidding token and reports the outcome through the given continuation. The
 * request carries the current privacy preferences and the SDK's test-mode flag. The context comes
 * from MobileFuseServerBidder's shared activity reference or, failing that, its application
 * context. One of these must be set beforehand, or the request is never sent to the SDK. When the
 * SDK is called, the result arrives later through TokenGeneratorCallback.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.mobilefuse.sdk.MobileFuse
import com.mobilefuse.sdk.MobileFuseSettings
import com.mobilefuse.sdk.internal.MobileFuseBiddingTokenProvider
import com.mobilefuse.sdk.internal.MobileFuseBiddingTokenRequest

/**
 * As an object implementing the function type, it can be passed wherever a continuation-taking
 * action is expected and invoked directly.
 */
internal object TokenRequestAction : (SafeContinuation<Either<AdapterLoadError, ServerBidderAdapterResponse>>) -> Unit {
    override fun invoke(continuation: SafeContinuation<Either<AdapterLoadError, ServerBidderAdapterResponse>>) {
        XMediatorLogger.debug(Category.mobileFuse) { "Generating bidding token" }
        val tokenRequest = MobileFuseBiddingTokenRequest(
            MobileFuse.getPrivacyPreferences(),
            MobileFuseSettings.isTestMode()
        )

        // Prefers the current activity and falls back to the application context
        val context = MobileFuseServerBidder.activityRef?.get() ?: MobileFuseServerBidder.applicationContext
        // With neither an activity nor an application context available, the continuation is
        // resumed with MISSING_CONTEXT instead of being left waiting.
        if (context == null) {
            continuation.resume(
                AdapterLoadError.RequestFailed(errorName = "MISSING_CONTEXT").error()
            )
        } else {
            // Returns without a result; the continuation is resumed later by the callback.
            MobileFuseBiddingTokenProvider.getToken(
                tokenRequest, context, TokenGeneratorCallback(continuation)
            )
        }
    }
}
