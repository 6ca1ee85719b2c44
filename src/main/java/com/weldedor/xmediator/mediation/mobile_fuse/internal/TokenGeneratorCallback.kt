/*
 * Bridges MobileFuse token-generation callbacks to a waiting continuation. On success it resumes
 * with a ServerBidderAdapterResponse whose server params hold the token under buyer_uid. On
 * failure it resumes with a TOKEN_GENERATION_FAILED load error that carries the SDK's message.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.mobilefuse.sdk.internal.TokenGeneratorListener

/**
 * Each instance wraps one continuation; TokenRequestAction creates a new one for every token
 * request.
 */
class TokenGeneratorCallback(private val continuation: SafeContinuation<Either<AdapterLoadError, ServerBidderAdapterResponse>>) :
    TokenGeneratorListener {
    override fun onTokenGenerated(token: String) {
        XMediatorLogger.debug(Category.mobileFuse) { "Generated token: $token" }
        continuation.resume(
            success(ServerBidderAdapterResponse(serverParams = mapOf("buyer_uid" to token)))
        )
    }

    /**
     * The SDK's error text is kept as the reason so it can be seen by whoever receives the error.
     */
    override fun onTokenGenerationFailed(error: String) {
        XMediatorLogger.error(Category.mobileFuse) { "Failed to generate token: $error" }
        continuation.resume(
            AdapterLoadError.RequestFailed(errorName = "TOKEN_GENERATION_FAILED", reason = error).error()
        )
    }
}
