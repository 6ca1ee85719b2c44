/*
 * Implements the mediation network contract for Start.io. Each entry point reparses the parameter
 * map, passes its configuration error through unchanged, and otherwise acts on the typed params.
 * initialize configures the SDK globally and records the params in a SingleInit, which
 * isInitialized then queries with freshly parsed params. Banner creation needs a live Activity and
 * reapplies consent before building a StartioBannerAdapter.
 */
package com.drabenex.xmediator.mediation.startio

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

import java.lang.ref.WeakReference

class XMediatorStartioMediationNetwork : MediationNetwork {
    /**
     * Holds the state shared by initialize and isInitialized for this network instance.
     */
    private val initOrchestrator: SingleInit = SingleInit()

    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context,
    ): Either<AdapterLoadError, Boolean> {
        val startioParams = StartioParams.createFrom(params)

        return when (startioParams) {
            is Either.Error -> startioParams.error.error()
            is Either.Success -> initOrchestrator.isInitializedFor(startioParams.value)
        }
    }

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        val startioParams = StartioParams.createFrom(params)

        return when (startioParams) {
            is Either.Error -> startioParams.error.error()
            is Either.Success -> {
                initializeStart(applicationContext, startioParams.value)
                Unit.success()
            }
        }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
    ): Either<AdapterLoadError, BannerAdapter> {
        // Garbage collection can clear the weak reference. Without an activity no banner can be
        // built, so RequestFailed is returned before the params are even parsed.
        val activity = activityWeakReference.get()
            ?: return AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY").error()

        return when (val startioParams = StartioParams.createFrom(params)) {
            is Either.Error -> startioParams.error.error()
            is Either.Success -> {
                // Consent is reapplied for each banner so that values sent with this request reach
                // the SDK even if they changed after initialize.
                updateConsent(startioParams.value, application)
                StartioBannerAdapter(activity, bannerSize, startioParams.value).success()
            }
        }
    }

    private fun initializeStart(
        applicationContext: Context,
        startioInitParams: StartioParams,
    ) {
        StartAppSDK.init(applicationContext, startioInitParams.appId, false)
        StartAppSDK.setTestAdsEnabled(startioInitParams.test)
        // Splash and auto-interstitial are disabled right after init. The params are recorded only
        // after every setup step has run.
        StartAppAd.disableSplash()
        StartAppAd.disableAutoInterstitial()
        updateConsent(startioInitParams, applicationContext)
        initOrchestrator.wasInitializedWith(startioInitParams)
    }

    private fun updateConsent(
        params: StartioParams,
        applicationContext: Context,
    ) {
        updateHasUserConsent(params, applicationContext)
        updateDoNotSell(params, applicationContext)
    }

    private fun updateHasUserConsent(
        params: StartioParams,
        applicationContext: Context,
    ) {
        // Null means no signal, so the SDK's existing consent is left untouched. Otherwise the
        // flag is passed along with the current time in milliseconds.
        params.hasUserConsent ?: return
        StartAppSDK.setUserConsent(
            applicationContext,
            "pas",
            System.currentTimeMillis(),
            params.hasUserConsent,
        )
    }

    private fun updateDoNotSell(
        params: StartioParams,
        applicationContext: Context,
    ) {
        params.doNotSell ?: return
        // Stores a US Privacy string in the SDK's extras: true gives "1-Y-" and false gives
        // "1-N-". commit() writes synchronously before returning.
        StartAppSDK.getExtras(applicationContext)
            .edit()
            .putString("IABUSPrivacy_String", if (params.doNotSell) "1-Y-" else "1-N-")
            .commit()
    }
}
