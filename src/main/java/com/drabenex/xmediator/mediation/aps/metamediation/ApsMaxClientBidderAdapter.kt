/*
 * Requests an APS bid for MAX meta-mediation and hands the raw result to MAX instead of returning
 * it. getBids first asks ApsMaxUsedSlotIds whether the slot id may be used. It then suspends
 * through wrapCallback while a DTBAdRequest loads. The callback forwards either the response or
 * the AdError through reflection and resumes with a Skipped error in both cases, so this adapter
 * never returns a bid to its caller.
 */
package com.drabenex.xmediator.mediation.aps.metamediation

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.utils.aps
import com.drabenex.xmediator.mediation.aps.utils.setConsentConfiguration
import kotlin.coroutines.coroutineContext

internal class ApsMaxClientBidderAdapter(
    val bid: BidSlot,
    private val adSize: DTBAdSize,
    private val consent: ConsentConfiguration,
): BidderAdapter {

    override suspend fun getBids(): Either<out AdapterLoadError, BidderAdapterResponse> {
        XMediatorLogger.debug(Category.aps) { "Max Mediation - ApsBidderAdapter:getBids slotId:${bid.bidID}" }

        // A rejected slot id returns Skipped at once, with no request sent.
        if (!ApsMaxUsedSlotIds.canUseSlotId(bid.bidID)) {
            return error(
                AdapterLoadError.Skipped("Slot Id ${bid.bidID} was already used")
            )
        }

        return wrapCallback(coroutineContext) { safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>> ->
            DTBAdRequest().apply {
                adSize.setConsentConfiguration(consent)
                setSizes(adSize)
                // A slot without a bid type falls back to VAST.
                loadAd(createCallback(safeContinuation, bid.bidType ?: BidType.VAST))
            }
        }
    }

    private fun createCallback(
        continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
        bidType: BidType,
    ) = object : DTBAdCallback {
        override fun onSuccess(response: DTBAdResponse) {
            XMediatorLogger.info(Category.aps) { "Max Mediation - Loaded slotId ${bid.bidID}" }
            // The method name must match a static method on MaxMediationAPS that takes a String
            // and an Object.
            sendResponseToMaxMediation("setAdResponse", bid.bidID, response)
            // Skipped marks the outcome as a non-bid for this adapter even though the load
            // succeeded.
            continuation.resume(error(AdapterLoadError.Skipped("Max Mediation will handle APS response")))
        }

        override fun onFailure(adError: AdError) {
            XMediatorLogger.info(Category.aps) { "Max Mediation - Failed to load slotId ${bid.bidID}. Error: [code=${adError.code}, message=${adError.message}]" }

            // The failure is forwarded the same way, so MAX sees both outcomes.
            sendResponseToMaxMediation("setAdError", bid.bidID, adError)
            continuation.resume(error(AdapterLoadError.Skipped("Max Mediation will handle APS error")))
        }
    }

    // Hands the APS result to the MAX adapter through reflection, if that adapter is present.
    private fun sendResponseToMaxMediation(methodName: String, slotId: String, response: Any?) {
        // Every Throwable is caught and logged here, so a missing class or method never stops the
        // callback from resuming the continuation.
        try {
            val maxMediationClass = Class.forName("com.drabenex.xmediator.mediation.applovin.max.aps.MaxMediationAPS")
            val method = maxMediationClass.getMethod(methodName, String::class.java, Any::class.java)
            // The null receiver means the target method has to be static.
            method.invoke(null, slotId, response)
        } catch (t: Throwable) {
            XMediatorLogger.warning(Category.aps) { "Max Mediation - Could not notify to APS in MAX adapter. Error: ${t.message}" }
        }
    }
}
