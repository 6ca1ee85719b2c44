/*
 * Produces APS bids for the prebid flow. getBids rejects child-directed consent, then returns a
 * cached response when the cache holds one for the slot. Otherwise it issues a DTBAdRequest and
 * suspends until the SDK callback resumes the continuation. Each success becomes a
 * BidderAdapterResponse built partly from the subclass's keywords and custom targeting. Each
 * failure becomes RequestFailed, carrying the SDK error code's ordinal and name.
 */
package com.drabenex.xmediator.mediation.aps.adapter.bidder

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.utils.AdCache
import com.drabenex.xmediator.mediation.aps.utils.toAdm
import com.drabenex.xmediator.mediation.aps.utils.toExtras
import com.drabenex.xmediator.mediation.aps.utils.aps
import com.drabenex.xmediator.mediation.aps.utils.setConsentConfiguration
import com.drabenex.xmediator.mediation.aps.utils.toLogTag
import kotlin.coroutines.coroutineContext

/**
 * A null adCache skips the cache lookup, so every getBids call goes to the network.
 */
internal abstract class ApsBidderAdapter(
    protected val bid: BidSlot,
    private val consent: ConsentConfiguration,
    internal val adSize: DTBAdSize,
    private val adCache: AdCache? = null,
) : BidderAdapter {

    /**
     * This is recomputed on each access from the bid's ad type and falls back to a fixed tag when
     * the type is null.
     */
    private val logTag: String get() = bid.adType?.toLogTag() ?: "unknown-ad-type"


    /**
     * Subclasses build both values from the SDK response; bidderAdapterResponse calls each one
     * once per response.
     */
    abstract fun getKeywords(dtbAdResponse: DTBAdResponse): String
    abstract fun customTargeting(dtbAdResponse: DTBAdResponse): Map<String, String>

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        XMediatorLogger.debug(Category.aps) { "ApsBidderAdapter:getBids $logTag slotId:${bid.bidID}" }

        // Only an explicit true is rejected, with code 100200; a null flag counts as not child
        // directed and the request goes ahead.
        if(consent.isChildDirected==true) {
            return error(
                AdapterLoadError.RequestFailed(
                    100200,
                    "coppa_not_supported",
                    "Is child directed set to true but not supported by the network"
                )
            )
        }

        // A cached response is returned without a network request. When bidType is null it is
        // typed MRAID here, as on a fresh request.
        adCache?.get(bid.bidID)?.let {
            XMediatorLogger.debug(Category.aps) { "ApsBidderAdapter:getBids $logTag using cached bid for slotId:${bid.bidID}" }
            return success(bidderAdapterResponse(it, bid.bidType ?: BidType.MRAID))
        }

        // Bridges the callback based APS request into the suspending call
        return wrapCallback(coroutineContext) { safeContinuation ->
            DTBAdRequest().apply {
                // Consent is attached to the adapter's adSize before setSizes hands it to the
                // request.
                adSize.setConsentConfiguration(consent)
                setSizes(adSize)
                loadAd(dTBAdCallback(safeContinuation, bid.bidType ?: BidType.MRAID))
            }
        }
    }

    /**
     * The SDK calls back through exactly one of the two methods below, and each resumes the
     * continuation once with the matching result.
     */
    private fun dTBAdCallback(
        safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
        type: BidType
    ) = object : DTBAdCallback {
        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            safeContinuation.resume(success(bidderAdapterResponse(dtbAdResponse, type)))
        }

        override fun onFailure(adError: AdError) {
            XMediatorLogger.debug(Category.aps) {
                "$logTag SlotId ${bid.bidID} with Bidding: error ${adError.message} code ${adError.code} ordinal ${adError.code.ordinal}"
            }
            // The numeric code is the enum ordinal, so an error code in third position in its enum
            // gives 2, and its constant name becomes the error name.
            safeContinuation.resume(
                error(AdapterLoadError.RequestFailed(adError.code.ordinal, adError.code.name, adError.message))
            )
        }
    }

    private fun bidderAdapterResponse(dtbAdResponse: DTBAdResponse, type: BidType): BidderAdapterResponse {
        XMediatorLogger.debug(Category.aps) { "ApsBidderAdapter -> $logTag  onSuccess ${dtbAdResponse.toExtras(bid.bidID, type)} renderingBundle:${dtbAdResponse.renderingBundle}" }
        // A missing price point only logs a warning; the response is still built, but without
        // hashed_ecpm.
        val pricePoint = SDKUtilities.getPricePoint(dtbAdResponse)
        if (pricePoint == null) {
            XMediatorLogger.warning(Category.aps) { "ApsBidderAdapter -> price point not found for $dtbAdResponse" }
        }


        val keywords = getKeywords(dtbAdResponse)
        val customTargeting = customTargeting(dtbAdResponse)
        // With plus, keys from toAdm replace any identical keys already in customTargeting.
        return BidderAdapterResponse(
            null,
            mapOf(
                "keywords" to keywords,
                "dtb_ad_response" to dtbAdResponse,
                "custom_targeting" to customTargeting + customTargeting.toAdm(),
                "key_slot_id" to bid.bidID
            ),
            if (pricePoint != null) mapOf("hashed_ecpm" to pricePoint)
            else emptyMap(),
            type
        )

    }
}
