/*
 * Connects the AppLovin MAX SDK to the mediation network interface, building postbid banner,
 * interstitial and rewarded adapters. Each initialize and create call stores the caller's activity
 * reference in companion state and then pushes consent through ApplovinInitializer. Only after
 * that are the raw params parsed. Parsing failures and a missing activity come back as
 * Either.Error values, not exceptions. Feature toggles read from the params during isInitialized
 * and initialize are kept in internal companion fields. Any available APS response for the ad's
 * slot is passed to the MAX ad object as local extra params.
 */
package com.drabenex.xmediator.mediation.applovin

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
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.applovin.max.MaxBanner
import com.drabenex.xmediator.mediation.applovin.max.MaxInterstitial
import com.drabenex.xmediator.mediation.applovin.max.MaxParamParser
import com.drabenex.xmediator.mediation.applovin.max.MaxRewarded
import com.drabenex.xmediator.mediation.applovin.max.PostbidParams
import com.drabenex.xmediator.mediation.applovin.max.aps.MaxMediationAPS
import com.drabenex.xmediator.mediation.applovin.max.postbid.MaxPostbidBannerAdapter
import com.drabenex.xmediator.mediation.applovin.max.postbid.MaxPostbidInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.max.postbid.MaxPostbidRewardedAdapter
import com.drabenex.xmediator.mediation.applovin.utils.maxPostbid

import java.lang.ref.WeakReference

open class XMediatorMaxPostbidMediationNetwork : MediationNetwork {
    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> {
        // Toggles are refreshed even on a status check, so the companion flags follow the latest
        // params.
        configToggles(params)
        // Invalid init params end in an error, and the initializer is not asked about its state.
        return when (val initParams = AppLovinInitParams.createFromMAX(params)) {
            is Either.Success -> ApplovinInitializer.isInitialized(initParams.value)
            is Either.Error -> error(initParams.error)
        }
    }

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // This is stored before the consent update so that resolveContext below prefers this
        // activity. The field lives in the companion, so every instance shares it and each call
        // overwrites it.
        activityWeak = activity
        configToggles(params)
        // Consent is updated before the init params are parsed, so it is applied even when this
        // call then returns an error.
        ApplovinInitializer.updateConsent(params, resolveContext(applicationContext), loggerCategory)
        return when (val initParams = AppLovinInitParams.createFromMAX(params)) {
            is Either.Success -> {
                ApplovinInitializer.initialize(resolveContext(applicationContext), initParams.value)
                // Success is returned once the initializer call returns, and no result from that
                // call is checked here.
                success(Unit)
            }
            is Either.Error -> error(initParams.error)
        }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // The activity is stored first so that both the consent context and the activity lookup
        // below see this reference.
        activityWeak = activityWeakReference
        ApplovinInitializer.updateConsent(params, resolveContext(application), loggerCategory)
        // If the reference is null or its activity has been collected, the load fails with
        // MISSING_ACTIVITY before any params are parsed.
        val activity =
            resolveActivityContext() ?: return error(AdapterLoadError.RequestFailed(description = "MISSING_ACTIVITY"))
        // Only the banner receives the ad space, the size and the autorefresh flag from the parsed
        // params.
        return when (val result = MaxParamParser.toPostbidParams(params)) {
            is Either.Success -> success(
                MaxPostbidBannerAdapter(
                    MaxBanner(
                        result.value.adUnitId,
                        result.value.adSpace,
                        bannerSize,
                        activity,
                        ApplovinInitializer.appLovinSdk,
                        loggerCategory,
                        createLocalExtraParams(result.value),
                        result.value.maxEnableAutorefresh
                    )
                )
            )
            is Either.Error -> error(result.error)
        }
    }

    /**
     * This follows the same order as the banner path: store the activity, update consent, check
     * the activity, then parse the params.
     */
    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        activityWeak = activityWeakReference
        ApplovinInitializer.updateConsent(params, resolveContext(application), loggerCategory)
        val activity = resolveActivityContext()
            ?: return error(AdapterLoadError.RequestFailed(description = "MISSING_ACTIVITY"))
        return when (val result = MaxParamParser.toPostbidParams(params)) {
            is Either.Success -> success(
                MaxPostbidInterstitialAdapter(
                    MaxInterstitial(
                        result.value.adUnitId,
                        activity,
                        ApplovinInitializer.appLovinSdk,
                        loggerCategory,
                        createLocalExtraParams(result.value)
                    )
                )
            )
            is Either.Error -> error(result.error)
        }
    }

    /**
     * This is the same sequence as the interstitial path, wrapping a MaxRewarded object instead.
     */
    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        activityWeak = activityWeakReference
        ApplovinInitializer.updateConsent(params, resolveContext(application), loggerCategory)
        val activity = resolveActivityContext()
            ?: return error(AdapterLoadError.RequestFailed(description = "MISSING_ACTIVITY"))
        return when (val result = MaxParamParser.toPostbidParams(params)) {
            is Either.Success -> success(
                MaxPostbidRewardedAdapter(
                    MaxRewarded(
                        result.value.adUnitId,
                        activity,
                        ApplovinInitializer.appLovinSdk,
                        loggerCategory,
                        createLocalExtraParams(result.value)
                    )
                )
            )
            is Either.Error -> error(result.error)
        }
    }

    /**
     * Returns null if no reference was stored yet or its activity has been garbage collected.
     */
    private fun resolveActivityContext() = activityWeak?.get()

    // Prefers the current activity over the application context.
    private fun resolveContext(applicationContext: Context): Context = activityWeak?.get() ?: applicationContext

    // Reads feature toggles from the presence of keys in the network params.
    private fun configToggles(params: Map<String, Any>) {
        // Only the presence of a key matters, not its value. For example,
        // {"adapter_max_destroy_banner": false} still sets destroyBanner to true.
        destroyBanner = params.containsKey("adapter_max_destroy_banner")
        destroyFulllscreen = params.containsKey("adapter_max_destroy_fullscreen")
        // This flag is inverted: it becomes true unless the disable key is present. Its companion
        // default of false holds only until the first call to configToggles.
        acceptNoECPM = !params.containsKey("adapter_max_accept_no_ecpm_disabled")
    }

    /**
     * Returns an empty map when the params carry no APS slot id or when no response comes back for
     * that slot. Otherwise it returns one entry built from the response pair's first and second
     * values.
     */
    private fun createLocalExtraParams(params: PostbidParams): Map<String, Any> {
        val apsSlotId = params.apsSlotId ?: return emptyMap()
        val response = MaxMediationAPS.popResponseFor(apsSlotId) ?: return emptyMap()
        return mapOf(response.first to response.second)
    }

    companion object {
        /**
         * Because the reference is weak, storing it here does not keep the activity alive.
         */
        private var activityWeak: WeakReference<Activity>? = null

        internal var destroyBanner = false
        internal var destroyFulllscreen = false
        internal var acceptNoECPM = false

        /**
         * The same category is passed to the consent updates and to every MAX ad object.
         */
        private val loggerCategory: String = Category.maxPostbid
    }
}
