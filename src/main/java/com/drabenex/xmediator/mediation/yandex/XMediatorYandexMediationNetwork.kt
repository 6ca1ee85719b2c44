/*
 * Connects the mediation core to the Yandex Mobile Ads SDK. It starts the SDK and builds
 * interstitial, rewarded, banner and server-bidder adapters from a parameter map. Each ad adapter
 * path first parses the map into YandexParamsModel and pushes consent flags to MobileAds, then
 * builds the request. Server-bidder adapters depend on the application context that initialize or
 * isInitialized stores. Creating one before either call returns an Initialization error. The
 * initialized flag lives in the companion object, so every instance of this class shares it.
 */
package com.drabenex.xmediator.mediation.yandex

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
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.ConsentUtils
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.common.AdType
import com.yandex.mobile.ads.common.MobileAds
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers

internal class XMediatorYandexMediationNetwork : MediationNetwork, ServerBidderNetwork {

    /**
     * Stays null until initialize or isInitialized runs. While null, createServerBidderAdapter
     * returns AdapterLoadError.Initialization.
     */
    private var applicationContext: Context? = null
    private val requestCreator = YandexRequestCreator()

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        XMediatorLogger.debug(Category.yandex) { "Called #initialize adapter" }
        // The context is stored before the SDK starts. Server-bidder adapters can therefore be
        // created even while the SDK initialization callback is still pending.
        this.applicationContext = applicationContext

        YandexParamsModel
            .createFrom(params)
            .let { parameters ->
                updatePrivacyPolicies(parameters)
                // The verbose flag from the parsed params turns SDK logging on or off each time
                // initialize runs.
                MobileAds.enableLogging(parameters.verbose)
                // The call suspends inside wrapCallback on the main dispatcher until the SDK
                // completion block resumes the continuation. That block only ever resumes with
                // success(Unit), so there is no error result on this path.
                return wrapCallback(Dispatchers.Main) { safeContinuation ->
                    MobileAds.initialize(applicationContext) {
                        XMediatorLogger.debug(Category.yandex) { "Adapter initialized" }
                        // The flag is set only from the SDK callback and is never reset. A later
                        // isInitialized call therefore reports true for the rest of the process.
                        adapterInitialized.set(true)
                        safeContinuation.resume(success(Unit))
                    }
                }
            }
    }

    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context,
    ): Either<AdapterLoadError, Boolean> {
        this.applicationContext = applicationContext
        // This only reads the shared flag. It never starts the SDK, so it returns false until an
        // initialize call has completed.
        return success(adapterInitialized.get())
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
    ): Either<AdapterLoadError, InterstitialAdapter> {
        return YandexParamsModel
            .createFrom(params)
            .let { model ->
                updatePrivacyPolicies(model)
                // A failed request configuration passes its error through unchanged. On success,
                // the configuration is wrapped in a new interstitial adapter.
                when (val requestConfig = requestCreator.createAdRequestConfiguration(model)) {
                    is Either.Error -> error(requestConfig.error)
                    is Either.Success -> success(YandexInterstitialAdapter(application, requestConfig.value))
                }
            }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
    ): Either<AdapterLoadError, RewardedAdapter> {
        return YandexParamsModel
            .createFrom(params)
            .let { model ->
                updatePrivacyPolicies(model)
                // Same flow as the interstitial path: the error passes through, and success builds
                // a rewarded adapter from the configuration.
                when (val requestConfig = requestCreator.createAdRequestConfiguration(model)) {
                    is Either.Error -> error(requestConfig.error)
                    is Either.Success -> success(YandexRewardedAdapter(application, requestConfig.value))
                }
            }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
    ): Either<AdapterLoadError, BannerAdapter> {
        return YandexParamsModel
            .createFrom(params)
            .let { model ->
                updatePrivacyPolicies(model)
                // Banners need the ad unit id directly. If the id is missing, the method returns
                // InvalidConfiguration before any SDK size or request is built.
                val adUnitId = model.adUnitId ?: return error(AdapterLoadError.InvalidConfiguration)
                // The banner size is fixed to the core's width and height, for example 320 by 50,
                // rather than using an adaptive size.
                val baSize = BannerAdSize.fixedSize(application, bannerSize.width, bannerSize.height)
                val adRequest = requestCreator.createAdRequest(model)
                success(YandexBannerAdapter(application, adUnitId, baSize, adRequest))
            }
    }

    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> {
        return createServerBidderAdapter(AdType.INTERSTITIAL)
    }

    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> {
        // The video bidder uses the REWARDED ad type.
        return createServerBidderAdapter(AdType.REWARDED)
    }

    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> {
        return createServerBidderAdapter(AdType.BANNER)
    }

    private fun createServerBidderAdapter(adType: AdType): Either<AdapterLoadError, ServerBidderAdapter> {
        // The early return inside let only fires when a context has been stored. Otherwise control
        // falls through to the error.
        applicationContext?.let { context ->
            val requestConfig = requestCreator.createBidderTokenRequestConfiguration(adType)
            return success(YandexServerBidderAdapter(context, requestConfig))
        }
        return error(AdapterLoadError.Initialization)
    }

    private fun updatePrivacyPolicies(params: YandexParamsModel) {
        XMediatorLogger.debug(Category.yandex) {
            "Updating consent: hasUserConsent=${params.hasUserConsent}, " +
                "isChildDirected=${params.ageRestrictedUser}, locationConsent=${params.locationConsent}. " +
                "Consent resolver enabled: ${YandexParamsModel.isConsentResolverEnabled}. AcVendorId: ${params.acVendorId}"
        }

        // The explicit == true treats a null setting the same as disabled. When enabled, consent
        // comes only from ConsentUtils for the vendor id, and hasUserConsent is ignored. A null
        // vendor id or a null lookup result leaves the SDK consent untouched.
        if (YandexParamsModel.isConsentResolverEnabled == true) {
            params.acVendorId?.let { vendorId ->
                ConsentUtils.hasAcConsent(vendorId)?.let(MobileAds::setUserConsent)
            }
        } else {
            params.hasUserConsent?.let(MobileAds::setUserConsent)
        }

        // Location and age-restriction flags are applied in both branches. A null value skips the
        // setter, so the SDK keeps whatever it had before.
        params.locationConsent?.let(MobileAds::setLocationConsent)
        params.ageRestrictedUser?.let(MobileAds::setAgeRestrictedUser)
    }

    private companion object {
        /**
         * Because this field sits in the companion object, every network instance reads and writes
         * the same flag. The atomic type lets the main-thread SDK callback and coroutine readers
         * share it.
         */
        @Deprecated("")
        private val adapterInitialized = AtomicBoolean(false)
    }
}
