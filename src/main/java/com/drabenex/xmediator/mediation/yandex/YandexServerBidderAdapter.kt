/*
 * Fetches a Yandex bidder token for server-side bidding and suspends the caller until the SDK
 * answers. getServerParams passes a SafeContinuation to a listener that it creates. Whichever of
 * the listener's two callbacks fires resumes that continuation, either with a success that carries
 * the token or with a RequestFailed error.
 */
package com.drabenex.xmediator.mediation.yandex

import android.content.Context

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.yandex.mobile.ads.common.BidderTokenLoadListener
import com.yandex.mobile.ads.common.BidderTokenLoader
import com.yandex.mobile.ads.common.BidderTokenRequestConfiguration

import kotlin.coroutines.coroutineContext

internal class YandexServerBidderAdapter(private val context: Context, private val request: BidderTokenRequestConfiguration) : ServerBidderAdapter {

    /**
     * The coroutine stays suspended until one of the listener callbacks resumes the continuation
     * handed over here.
     */
    override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> =
        wrapCallback(coroutineContext) { safeContinuation ->
            val wrapped = WrappedBidderTokenLoadListener(safeContinuation)
            BidderTokenLoader.loadBidderToken(context, request, wrapped)
        }

    private inner class WrappedBidderTokenLoadListener(private val safeContinuation: SafeContinuation<Either<AdapterLoadError, ServerBidderAdapterResponse>>) : BidderTokenLoadListener {
        override fun onBidderTokenLoaded(bidderToken: String) {
            // The token is the only server parameter returned, and it is placed under the
            // "buyer_uid" key.
            safeContinuation.resume(
                ServerBidderAdapterResponse(
                    serverParams = mapOf(
                        "buyer_uid" to bidderToken,
                    )
                ).success()
            )
        }

        override fun onBidderTokenFailedToLoad(failureReason: String) {
            // The SDK supplies only a reason string here, so no error code is passed on.
            safeContinuation.resume(AdapterLoadError.RequestFailed(reason = failureReason).error())
        }

    }
}
