/*
 * Implements the mediation network contract for AdColony. Initialization is checked and performed
 * through a SingleInit that records the last configured parameters, and initialize combines new
 * params with those records before configuring. Each create method reads consent from its params,
 * pushes it into global app options, then builds an adapter from load parameters. The private
 * applyConsent helper maps the three consent flags onto the GDPR, CCPA and COPPA framework
 * settings.
 */
package com.drabenex.xmediator.mediation.adcolony

import android.app.Activity
import android.app.Application
import android.content.Context
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import java.lang.ref.WeakReference

internal class XMediatorAdColonyMediationNetwork : MediationNetwork {

    private val initOrchestrator = SingleInit()

    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> {

        return AdColonyInitParams
            .createFrom(params)
            .flatMap { initOrchestrator.isInitializedFor(it) }
    }

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {

        // AdColony.configure is handed this context, and a plain Context is refused up front with
        // a named RequestFailed error.
        if (applicationContext !is Application) return error(
            AdapterLoadError.RequestFailed(
                errorName = "MISSING_APPLICATION_CONTEXT"
            )
        )

        return AdColonyInitParams.createFrom(params)
            .flatMap { newParams ->
                val lastParams = initOrchestrator.lastInitParams
                if (lastParams != null) {
                    // When merge returns null, the new params are used on their own and replace
                    // the recorded ones once configure succeeds.
                    lastParams.merge(newParams) ?: success(newParams)
                } else {
                    success(newParams)
                }
            }.flatMap { params ->
                val appOptions = com.adcolony.sdk.AdColonyAppOptions()
                    .setTestModeEnabled(params.test).applyConsent(params.consent)

                // The zone ids are spread into configure's vararg; a false return leaves the
                // recorded params unchanged and reports Initialization.
                if (AdColony.configure(
                        applicationContext,
                        appOptions,
                        params.appId,
                        *params.zoneIds.toTypedArray()
                    )
                ) {
                    // Params are recorded only after configure succeeds, so after a failure
                    // isInitialized still answers false or compares against the older params.
                    initOrchestrator.wasInitializedWith(params)
                    success(Unit)
                } else {
                    error(AdapterLoadError.Initialization)
                }
            }


    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {

        val consent = Consent.createFrom(params)

        // Consent is applied to global options before the adapter exists, so it affects later
        // AdColony requests, not only this one.
        AdColony.setAppOptions(AdColonyAppOptions().applyConsent(consent))

        return AdColonyLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())
            .map { newParams ->
                AdColonyFullscreenAdapter(newParams)
            }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {

        val consent = Consent.createFrom(params)

        AdColony.setAppOptions(AdColonyAppOptions().applyConsent(consent))

        return AdColonyLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())
            .map { newParams ->
                AdColonyFullscreenAdapter(newParams)
            }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {

        val consent = Consent.createFrom(params)

        AdColony.setAppOptions(AdColonyAppOptions().applyConsent(consent))

        return AdColonyLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())
            .map { newParams ->
                AdColonyBannerAdapter(newParams, bannerSize)
            }
    }
}

private fun AdColonyAppOptions.applyConsent(consent: Consent): AdColonyAppOptions {
    consent.hasUserConsent?.let {
        // GDPR is marked required only when economicArea is exactly "eea"; the consent string is
        // "1" for consent and "0" otherwise.
        setPrivacyFrameworkRequired("GDPR", consent.economicArea == "eea")
        setPrivacyConsentString("GDPR", if (it) "1" else "0")
    }
    consent.doNotSell?.let {
        setPrivacyFrameworkRequired("CCPA", consent.economicArea == "california")
        // A doNotSell of true gives "1-Y-" and false gives "1-N-"; CCPA is required only for the
        // "california" area.
        setPrivacyConsentString("CCPA", if (it) "1-Y-" else "1-N-")
    }
    // Each flag left null leaves its framework untouched on the options.
    consent.isChildDirected?.let {
        setPrivacyFrameworkRequired("COPPA", it)
    }
    return this
}
