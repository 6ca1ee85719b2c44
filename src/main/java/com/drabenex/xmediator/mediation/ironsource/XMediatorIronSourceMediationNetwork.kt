/*
 * Connects the IronSource SDK to the mediation core. Initialization goes through one
 * IronSourceInitializer, which also backs the server-bidding token lookup. The network builds
 * interstitial, rewarded and banner adapters. Consent from the params map is pushed into
 * IronSource before initialize and again each time an adapter is created. Each create call parses
 * IronSourceLoadParams, then picks a bidding adapter only when a payload is present and that
 * format's toggle is on, and the classic adapter otherwise. Server-bidder tokens are fetched with
 * the application context held in the initializer's lastInitParams.
 */
package com.drabenex.xmediator.mediation.ironsource

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.bidding.IronSourceBannerBiddingAdapter
import com.drabenex.xmediator.mediation.ironsource.bidding.IronSourceInterstitialBiddingAdapter
import com.drabenex.xmediator.mediation.ironsource.bidding.IronSourceRewardedBiddingAdapter
import com.drabenex.xmediator.mediation.ironsource.init.IronSourceInitializer
import com.drabenex.xmediator.mediation.ironsource.init.IronSourceToggles
import com.drabenex.xmediator.mediation.ironsource.utils.ironSource
import com.ironsource.mediationsdk.IronSource
import com.weldedor.android.xmediator.core.api.ConsentUtils

import java.lang.ref.WeakReference

class XMediatorIronSourceMediationNetwork : ServerBidderNetwork, MediationNetwork {

    /**
     * One initializer per network instance. Its state is shared by isInitialized, initialize and
     * the token lookup in createServerBidderAdapter.
     */
    private val initializer: IronSourceInitializer = IronSourceInitializer()

    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context,
    ): Either<AdapterLoadError, Boolean> =
        initializer.isInitialized(params = params, applicationContext = applicationContext)

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activity: WeakReference<Activity>?,
    ): Either<AdapterLoadError, Unit> {
        // Consent is applied before the SDK starts. In this class, this is the only path that also
        // writes do_not_sell.
        setupConsentBeforeInit(Consent.createFrom(params))

        return initializer.initialize(
            params = params,
            applicationContext = applicationContext,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>?,
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // Consent is re-applied on every adapter creation, so the current params reach the SDK.
        // Unlike the pre-init path, do_not_sell is not resent here.
        setupConsentAfterInit(Consent.createFrom(params))

        // Because of generic erasure, the unchecked cast only checks that params is a Map, not its
        // value types. A parse error is returned unchanged as the adapter error.
        return when (val loadParams = IronSourceLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> error(loadParams.error)
            is Either.Success -> {
                // The bidding adapter needs both a payload and newBiddingApiItt. For example, a
                // payload with the toggle off still yields IronSourceInterstitialAdapter.
                if (loadParams.value.payload != null && IronSourceToggles.newBiddingApiItt)
                    success(IronSourceInterstitialBiddingAdapter(
                        activityWeakReference = activityWeakReference,
                        loadParams = loadParams.value,
                    ))
                else
                    success(IronSourceInterstitialAdapter(
                        activityWeakReference = activityWeakReference,
                        loadParams = loadParams.value,
                    ))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>?,
    ): Either<AdapterLoadError, RewardedAdapter> {
        setupConsentAfterInit(Consent.createFrom(params))

        return when (val loadParams = IronSourceLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> error(loadParams.error)
            is Either.Success -> {
                // Same selection rule as for interstitials, gated by newBiddingApiRew.
                if (loadParams.value.payload != null && IronSourceToggles.newBiddingApiRew)
                    success(IronSourceRewardedBiddingAdapter(
                        activityWeakReference = activityWeakReference,
                        loadParams = loadParams.value,
                    ))
                else
                    success(IronSourceRewardedAdapter(
                        activityWeakReference = activityWeakReference,
                        loadParams = loadParams.value,
                    ))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>?,
    ): Either<AdapterLoadError, BannerAdapter> {
        setupConsentAfterInit(Consent.createFrom(params))

        return when (val loadParams = IronSourceLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> error(loadParams.error)
            is Either.Success -> {
                // Same selection rule, gated by newBiddingApiBan. The requested bannerSize is
                // passed to both kinds of adapter.
                if (loadParams.value.payload != null && IronSourceToggles.newBiddingApiBan)
                    success(IronSourceBannerBiddingAdapter(
                        activityWeakReference = activityWeakReference,
                        loadParams = loadParams.value,
                        bannerSize = bannerSize,
                    ))
                else
                    success(IronSourceBannerAdapter(
                        activityWeakReference = activityWeakReference,
                        loadParams = loadParams.value,
                        bannerSize = bannerSize,
                    ))
            }
        }
    }

    /**
     * All three formats share one bidder implementation. Each call builds a new anonymous object
     * that keeps no state of its own.
     */
    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    private fun createServerBidderAdapter() = object : ServerBidderAdapter {
        override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
            // The context comes from the initializer's last recorded params. If none were
            // recorded, null is passed to the SDK call.
            val token: String? = IronSource.getISDemandOnlyBiddingData(initializer.lastInitParams?.applicationContext)
            // A null, empty or whitespace-only token becomes an Initialization error. Any other
            // token is returned under the key buyer_uid.
            return if (token.isNullOrBlank()) error(AdapterLoadError.Initialization) else success(ServerBidderAdapterResponse(mapOf("buyer_uid" to token)))
        }
    }

    private fun setupConsentBeforeInit(consent: Consent) {
        // Comparing with true treats a null flag as disabled. When the resolver is enabled, the
        // explicit hasUserConsent value from params is ignored.
        if (Consent.isConsentResolverEnabled == true) {
            updateWithConsentResolver()
        } else {
            setHasUserConsent(consent.hasUserConsent)
        }

        setDoNotSell(consent.doNotSell)
        setIsChildDirected(consent.isChildDirected)
    }

    private fun setupConsentAfterInit(consent: Consent) {
        if (Consent.isConsentResolverEnabled == true) {
            updateWithConsentResolver()
        } else {
            setHasUserConsent(consent.hasUserConsent)
        }
        setIsChildDirected(consent.isChildDirected)
    }

    /**
     * Each of these setters makes no SDK call when its flag is null, so a missing value is simply
     * not sent.
     */
    private fun setHasUserConsent(hasUserConsent: Boolean?) {
        hasUserConsent?.let {
            IronSource.setConsent(it)
        }
    }

    private fun setDoNotSell(doNotSell: Boolean?) {
        doNotSell?.let { optOut ->
            IronSource.setMetaData("do_not_sell", if (optOut) "true" else "false")
        }
    }

    private fun setIsChildDirected(isChildDirected: Boolean?) {
        // One child-directed flag drives two metadata keys, and both are written with the same
        // "true" or "false" string.
        isChildDirected?.let { isChildDirected ->
            IronSource.setMetaData("is_child_directed", if (isChildDirected) "true" else "false")
            IronSource.setMetaData("is_deviceid_optout", if (isChildDirected) "true" else "false")
        }
    }

    private fun updateWithConsentResolver() {
        // The debug line is built as the steps run. With no acVendorId, only this prefix is logged
        // and no consent is set. With vendor 42 and resolved consent true, the log reads "Setting
        // setHasUserConsent of vendorId: 42 with value: true".
        val parsing = StringBuilder("Setting setHasUserConsent of vendorId:")
        Consent.acVendorId?.let { vendorID ->
            parsing.append(" $vendorID")
            val hasAcConsent = ConsentUtils.hasAcConsent(vendorID)
            parsing.append(" with value: $hasAcConsent")
            setHasUserConsent(hasAcConsent)
        }
        // The message is logged in both cases, whether or not a vendor id was found.
        XMediatorLogger.debug(Category.ironSource) {
            parsing.toString()
        }
    }
}
