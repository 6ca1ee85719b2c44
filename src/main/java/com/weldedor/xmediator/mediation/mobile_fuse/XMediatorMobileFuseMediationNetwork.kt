/*
 * Connects the mediation core to the MobileFuse SDK by parsing each parameter map, pushing consent
 * into the SDK's global privacy preferences, and building interstitial, rewarded or banner
 * adapters from the parsed load params. Initialization sets test mode and privacy, gives the
 * context to the shared server bidder, then suspends until the SDK reports a result, which is kept
 * in an atomic flag that isInitialized reads. Since privacy preferences are SDK-wide, each adapter
 * creation and initialization overwrites them with the consent of the latest call.
 */
package com.weldedor.xmediator.mediation.mobile_fuse

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.isSuccess
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.mobilefuse.sdk.MobileFuse
import com.mobilefuse.sdk.MobileFuseSettings
import com.mobilefuse.sdk.privacy.MobileFusePrivacyPreferences
import com.weldedor.android.xmediator.core.api.ConsentUtils
import com.weldedor.xmediator.mediation.mobile_fuse.internal.BannerAdapterImpl
import com.weldedor.xmediator.mediation.mobile_fuse.internal.Consent
import com.weldedor.xmediator.mediation.mobile_fuse.internal.MobileFuseInitParams
import com.weldedor.xmediator.mediation.mobile_fuse.internal.MobileFuseInitWaiter
import com.weldedor.xmediator.mediation.mobile_fuse.internal.MobileFuseInterstitialAdapter
import com.weldedor.xmediator.mediation.mobile_fuse.internal.MobileFuseLoadParams
import com.weldedor.xmediator.mediation.mobile_fuse.internal.MobileFuseRewardedAdapter
import com.weldedor.xmediator.mediation.mobile_fuse.internal.MobileFuseServerBidder
import com.weldedor.xmediator.mediation.mobile_fuse.internal.mobileFuse

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class XMediatorMobileFuseMediationNetwork : MediationNetwork, ServerBidderNetwork {

    /**
     * Stays false until an initialize call succeeds, and goes back to false if a later initialize
     * call fails.
     */
    private val initialized = AtomicBoolean(false)

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // A map that does not parse becomes InvalidConfiguration, and no adapter is built.
        val typeParams = MobileFuseLoadParams.LoadParamsFactory.parse(params)
            ?: return AdapterLoadError.InvalidConfiguration.error()
        // Runs before the adapter exists, so the SDK already has this request's consent when
        // loading starts.
        applyPrivacyPreferences(typeParams.consent)
        return MobileFuseInterstitialAdapter(typeParams, activityWeakReference).success()
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
    ): Either<AdapterLoadError, RewardedAdapter> {
        val typeParams = MobileFuseLoadParams.LoadParamsFactory.parse(params)
            ?: return AdapterLoadError.InvalidConfiguration.error()
        applyPrivacyPreferences(typeParams.consent)
        return MobileFuseRewardedAdapter(typeParams, activityWeakReference).success()
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
    ): Either<AdapterLoadError, BannerAdapter> {
        val typeParams = MobileFuseLoadParams.LoadParamsFactory.parse(params)
            ?: return AdapterLoadError.InvalidConfiguration.error()
        applyPrivacyPreferences(typeParams.consent)
        return BannerAdapterImpl(typeParams, activityWeakReference, bannerSize).success()
    }

    /**
     * All three bidder factories return the same MobileFuseServerBidder, so they share the context
     * set during initialize.
     */
    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        MobileFuseServerBidder.success()

    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        MobileFuseServerBidder.success()

    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        MobileFuseServerBidder.success()

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        // Parsing here cannot fail, unlike the load params, so initialize always reaches the SDK
        // calls below.
        val initParams = MobileFuseInitParams.InitParamsFactory.parse(params)

        XMediatorLogger.info(Category.mobileFuse) { "Initializing MobileFuse (test=${initParams.isTest})" }

        // Test mode and privacy are applied before waiting on init, so the SDK has them in place
        // when it finishes starting.
        MobileFuseSettings.setTestMode(initParams.isTest)

        applyPrivacyPreferences(initParams.consent)

        // Must happen before bidding, since the bidder adapters carry no context of their own.
        MobileFuseServerBidder.updateContext(applicationContext, activity)

        // The waiter's result is passed through unchanged; also only logs it and records success.
        return MobileFuseInitWaiter.awaitInit().also {
            XMediatorLogger.info(Category.mobileFuse) { "MobileFuse initialized: ${it.isSuccess}" }
            initialized.set(it.isSuccess)
        }
    }

    /**
     * Reads only the flag; params and context are ignored, so this never queries the SDK.
     */
    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context,
    ): Either<AdapterLoadError, Boolean> = initialized.get().success()

    /**
     * Builds a fresh preferences object on each call, so every value, including the TC string read
     * now from ConsentUtils, replaces what was set before.
     */
    private fun applyPrivacyPreferences(consent: Consent) {
        MobileFusePrivacyPreferences.Builder()
            .apply {
                setIabConsentString(ConsentUtils.getTcString())
                // Maps the flag to a four-character IAB US Privacy string: true gives opt-out "Y",
                // false gives "N", null leaves every field "-".
                setUsPrivacyConsentString(
                    when (consent.usPrivacyConsent) {
                        true -> "1YY-"
                        false -> "1YN-"
                        null -> "1---"
                    },
                )
                // An unknown COPPA status is sent as not subject to COPPA.
                setSubjectToCoppa(consent.subjectToCoppa ?: false)
            }
            .build()
            .let { MobileFuse.setPrivacyPreferences(it) }
            .also {
                // Reads the preferences back from the SDK, so the log shows what it holds, not
                // just what was built.
                XMediatorLogger.debug(Category.mobileFuse) {
                    "Privacy preferences updated: ${MobileFuse.getPrivacyPreferences()}"
                }
            }
    }
}
