/*
 * Builds Yandex request objects from a YandexParamsModel. Every builder receives the same fixed
 * mediationParameters map. Signal data is attached as bidding data only when it is present. Only
 * createAdRequestConfiguration can fail, and it reports failure through Either instead of
 * throwing.
 */
package com.drabenex.xmediator.mediation.yandex

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdType
import com.yandex.mobile.ads.common.BidderTokenRequestConfiguration

internal class YandexRequestCreator {

    fun createAdRequestConfiguration(params: YandexParamsModel): Either<AdapterLoadError, AdRequestConfiguration> {
        val adUnitId = params.adUnitId
        // Only null is rejected, so an empty ad unit id still reaches the builder.
        if (adUnitId == null) {
            XMediatorLogger.warning(Category.yandex) { "Ad unit id is null" }
            return AdapterLoadError.InvalidConfiguration.error()
        }

        XMediatorLogger.debug(Category.yandex) {
            "Creating ad request configuration with ad unit id: $adUnitId, signal data: ${params.signalData}"
        }

        val adRequestBuilder = AdRequestConfiguration.Builder(adUnitId)
            .setParameters(mediationParameters)

        // When signal data is null this step is skipped and the configuration carries no bidding
        // data.
        params.signalData?.let(adRequestBuilder::setBiddingData)

        val adRequestConfiguration = adRequestBuilder.build()
        return adRequestConfiguration.success()
    }

    /**
     * Needs no ad unit id, which is only logged here, so this method never returns an error.
     */
    fun createAdRequest(params: YandexParamsModel): AdRequest {
        XMediatorLogger.debug(Category.yandex) { "Creating ad request with ad unit id: ${params.adUnitId}, signal data: ${params.signalData}" }
        val adRequestBuilder = AdRequest.Builder().setParameters(mediationParameters)
        params.signalData?.let(adRequestBuilder::setBiddingData)

        return adRequestBuilder.build()
    }

    /**
     * Depends only on the ad type, so the token request carries no model values beyond the shared
     * parameters.
     */
    fun createBidderTokenRequestConfiguration(adType: AdType) =
        BidderTokenRequestConfiguration.Builder(adType)
            .setParameters(mediationParameters)
            .build()

    private companion object {
        // Built once and shared by all instances. "XMediator".lowercase() yields "xmediator" as
        // the network name.
        private val mediationParameters = mapOf(
            "adapter_version" to "7.0.1.0",
            "adapter_network_name" to "XMediator".lowercase(),
            "adapter_network_sdk_version" to "1.39.0",
        )
    }

}
