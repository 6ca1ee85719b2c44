/*
 * Connects the APS SDK to the mediator as both a client-side bidder and a mediation network. The
 * bidder factories return an error until ApsInitializer reports it is initialized, which
 * initialize sets up. They then choose a MAX-targeted adapter or a plain APS bidder adapter, based
 * on ApsInitializer.targetMediation and the bid type. The ad factories build banner or fullscreen
 * adapters from the DTBAdResponse passed in params or, for banners, from a shared cache.
 * initialize first writes toggles into companion state shared by every instance, then passes
 * validated params to ApsInitializer. Every ad factory and initialize reject child-directed
 * requests with one fixed error.
 */
package com.drabenex.xmediator.mediation.aps

import android.app.Activity
import android.app.Application
import android.content.Context
import com.amazon.device.ads.DTBAdResponse
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.adapter.ApsInitializer
import com.drabenex.xmediator.mediation.aps.adapter.bidder.ApsBidderBannerAdapter
import com.drabenex.xmediator.mediation.aps.adapter.bidder.ApsBidderInterstitialAdapter
import com.drabenex.xmediator.mediation.aps.adapter.bidder.ApsBidderVideoAdapter
import com.drabenex.xmediator.mediation.aps.adapter.mediation.ApsBannerAdapter
import com.drabenex.xmediator.mediation.aps.adapter.mediation.ApsFullscreenAdapter
import com.drabenex.xmediator.mediation.aps.entities.ApsInitParams
import com.drabenex.xmediator.mediation.aps.entities.TargetMediation
import com.drabenex.xmediator.mediation.aps.metamediation.ApsMaxClientBidderAdapter
import com.drabenex.xmediator.mediation.aps.utils.AdCache
import com.drabenex.xmediator.mediation.aps.utils.getBannerSize
import com.drabenex.xmediator.mediation.aps.utils.getInterstitialSize
import com.drabenex.xmediator.mediation.aps.utils.getVideoSize
import com.drabenex.xmediator.mediation.aps.utils.aps
import java.lang.ref.WeakReference

internal class XMediatorApsMediationNetwork : ClientBidderNetwork, MediationNetwork {
    companion object {
        /**
         * Shared by all instances. initToggles creates it at most once and nothing here clears it.
         * Once it is set, createBannerAdapter always takes the cache path, and non-MAX banner
         * bidders receive it.
         */
        private var adCache: AdCache? = null
        /**
         * Rewritten by every initialize call that is not child directed. It stays true until then,
         * and becomes false whenever the params lack the banner-destroy key.
         */
        internal var bannerDestroy: Boolean = true
    }

    /**
     * Each bidder factory returns an Initialization error until ApsInitializer reports it is
     * ready. Otherwise it hands the configuration to the matching Internal builder.
     */
    override suspend fun createBannerBidderAdapter(config: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        if (ApsInitializer.isInitialized()) {
            createBannerBidderAdapterInternal(config)
        } else {
            error(AdapterLoadError.Initialization)
        }

    override suspend fun createInterstitialBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        if (ApsInitializer.isInitialized()) {
            createInterstitialBidderAdapterInternal(config)
        } else {
            error(AdapterLoadError.Initialization)
        }

    override suspend fun createVideoBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        if (ApsInitializer.isInitialized()) {
            createVideoBidderAdapterInternal(config)
        } else {
            error(AdapterLoadError.Initialization)
        }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Child-directed requests fail with the coppa error before any other param is read.
        if (isChildDirected(params)) {
            return requestFailed()
        }
        // A missing or non-String slot id becomes null rather than failing.
        val slotId = params["key_slot_id"] as? String
        // The elvis operator binds to the else branch only. MISSING_ACTIVITY is therefore returned
        // only when the application-context key is absent and the weak reference has been cleared.
        // When the key is present, the Application is used and the activity is never checked.
        val activityRef: Context =
            if (params.isApplicationContext()) application else activityWeakReference.get()
                ?: return missingActivityError()
        // Copied to a local val so the mutable companion property can be smart-cast to non-null
        // and stays the same object for the whole branch.
        val adCache = adCache
        return when {
            // With a cache present, any dtb_ad_response in params is ignored and the response
            // comes only from the cache.
            adCache != null -> {
                // A null slot id is looked up under an empty key.
                val ad = adCache.pull(slotId ?: "")
                // Logged before the null check, so this message appears even when the cache
                // returns nothing.
                XMediatorLogger.info(Category.aps) { "Pulled banner ad from APS cache" }
                if (ad != null) {
                    success(
                        ApsBannerAdapter(
                            context = activityRef,
                            apsAdResponse = ad,
                            keySlotId = slotId
                        )
                    )
                } else {
                    // A cache miss is reported as ALREADY_LOADED, not as a configuration error.
                    error(AdapterLoadError.RequestFailed(errorName = "ALREADY_LOADED"))
                }
            }

            else -> {
                // Without a cache, the response must arrive in params. An absent or wrongly typed
                // value gives InvalidConfiguration.
                val dtbAdResponse = params["dtb_ad_response"] as? DTBAdResponse
                if (dtbAdResponse == null) {
                    error(AdapterLoadError.InvalidConfiguration)
                } else {
                    success(
                        ApsBannerAdapter(
                            context = activityRef,
                            apsAdResponse = dtbAdResponse,
                            keySlotId = slotId
                        )
                    )
                }
            }
        }

    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> =
        if (isChildDirected(params)) {
            requestFailed()
        } else {
            // Delegates to createRewardedAdapter, which repeats the child-directed check and
            // builds the same ApsFullscreenAdapter from dtb_ad_response and key_slot_id.
            createRewardedAdapter(params, application, activityWeakReference)
        }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        // The inner return leaves the function directly, giving the same result the if-expression
        // would have.
        return if (isChildDirected(params)) {
            return requestFailed()
        } else {
            // Unlike banners, fullscreen ads never read the cache, so the response must always be
            // in params.
            val dtbAdResponse = params["dtb_ad_response"] as? DTBAdResponse
            val slotId = params["key_slot_id"] as? String
            if (dtbAdResponse == null) {
                error(AdapterLoadError.InvalidConfiguration)
            } else {
                // The adapter receives the weak reference itself. No activity check happens here,
                // and the application-context key has no effect on fullscreen ads.
                success(
                    ApsFullscreenAdapter(
                        activityWeakReference = activityWeakReference,
                        apsAdResponse = dtbAdResponse,
                        keySlotId = slotId
                    )
                )
            }
        }
    }

    /**
     * Ignores params and context, and always returns the ApsInitializer state wrapped in success,
     * never an error.
     */
    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> = success(ApsInitializer.isInitialized())

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // A child-directed request fails before the toggles are read, leaving the cache and
        // bannerDestroy unchanged.
        return if (isChildDirected(params)) {
            requestFailed()
        } else {
            // Toggles are applied before params are validated, so they take effect even when
            // ApsInitParams.create returns an error.
            initToggles(params)
            // A params error is rewrapped as it is, and on success the Either from
            // ApsInitializer.initialize is returned directly.
            when (val initParams = ApsInitParams.create(params)) {
                is Either.Error -> error(initParams.error)
                is Either.Success -> ApsInitializer.initialize(activity, initParams.value)
            }
        }
    }

    private fun initToggles(params: Map<String, Any>) {
        // Only a Boolean true enables the cache. An existing cache is kept, so repeated initialize
        // calls reuse it and a later call without the flag does not remove it.
        if (params.isApsCacheEnabled) {
            XMediatorLogger.debug(Category.aps) { "APS cache enabled" }
            if (adCache == null) {
                adCache = AdCache()
            }
        }

        // Unlike the cache, this flag is recomputed on every call, so a later initialize without
        // the key turns it off again.
        bannerDestroy = params.isBannerDestroyEnabled
    }

    private fun missingActivityError(): Either.Error<AdapterLoadError> = Either.Error(
        AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY")
    )

    /**
     * Shared rejection for every child-directed path, with a fixed error name, reason and adapter
     * code.
     */
    private fun requestFailed(): Either.Error<AdapterLoadError> = Either.Error(
        AdapterLoadError.RequestFailed(
            errorName = "coppa_not_supported",
            reason = "Is child directed set to true but not supported by the network",
            adapterCode = 100200
        )
    )

    private fun isChildDirected(params: Map<String, Any>): Boolean {
        // Only a Boolean true matches. A String "true", another value or an absent key counts as
        // not child directed.
        return params["com_weldedor_xmediator_is_child_directed"] == true
    }

    private val Map<String, Any>.isApsCacheEnabled: Boolean
        get() = (this["adapter_aps_cache"] as? Boolean) ?: false

    private fun Map<String, Any>.isApplicationContext(): Boolean {
        // Presence of the key alone decides, so even a false value enables the application
        // context.
        return containsKey("adapter_aps_application_context")
    }

    private val Map<String, Any>.isBannerDestroyEnabled: Boolean
        get() = containsKey("adapter_aps_banner_destroy")

    /**
     * A MAX target gets an ApsMaxClientBidderAdapter without the cache. Any other target gets
     * ApsBidderBannerAdapter with the shared cache, which is still null if caching was never
     * enabled.
     */
    private fun createBannerBidderAdapterInternal(config: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        // The size is computed once from the banner size and bid slot and used by both branches.
        val dtbAdSize = getBannerSize(config.bannerSize, config.bidSlot)
        return when (ApsInitializer.targetMediation) {
            TargetMediation.MAX -> success(
                ApsMaxClientBidderAdapter(
                    bid = config.bidSlot,
                    adSize = dtbAdSize,
                    consent = config.consent
                )
            )

            else -> success(
                ApsBidderBannerAdapter(
                    config.bidSlot,
                    config.consent,
                    dtbAdSize,
                    adCache
                )
            )
        }
    }

    private fun createInterstitialBidderAdapterInternal(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        return when (ApsInitializer.targetMediation) {
            TargetMediation.MAX -> {
                // For MAX, a VAST bid slot gets a video size from the application context, and any
                // other bid type gets an interstitial size.
                val dtbAdSize = if (config.bidSlot.bidType == BidType.VAST) {
                    getVideoSize(ApsInitializer.applicationContext, config.bidSlot)
                } else {
                    getInterstitialSize(config.bidSlot)
                }
                success(
                    ApsMaxClientBidderAdapter(
                        bid = config.bidSlot,
                        adSize = dtbAdSize,
                        consent = config.consent
                    )
                )
            }

            else -> {
                // Outside MAX, a VAST interstitial is served by ApsBidderVideoAdapter with a video
                // size, just as createVideoBidderAdapter would build it for the same slot.
                if (config.bidSlot.bidType == BidType.VAST) {
                    success(
                        ApsBidderVideoAdapter(
                            config.bidSlot,
                            config.consent,
                            getVideoSize(ApsInitializer.applicationContext, config.bidSlot)
                        )
                    )
                } else {
                    success(
                        ApsBidderInterstitialAdapter(
                            config.bidSlot,
                            config.consent,
                            getInterstitialSize(config.bidSlot)
                        )
                    )
                }
            }
        }
    }

    private fun createVideoBidderAdapterInternal(
        config: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> {
        // Video always uses getVideoSize with ApsInitializer.applicationContext, whatever the bid
        // type, for both targets.
        val dtbAdSize = getVideoSize(ApsInitializer.applicationContext, config.bidSlot)
        return when (ApsInitializer.targetMediation) {
            TargetMediation.MAX -> success(
                ApsMaxClientBidderAdapter(
                    bid = config.bidSlot,
                    adSize = dtbAdSize,
                    consent = config.consent
                )
            )

            else -> success(
                ApsBidderVideoAdapter(
                    config.bidSlot,
                    config.consent,
                    dtbAdSize
                )
            )
        }
    }
}
