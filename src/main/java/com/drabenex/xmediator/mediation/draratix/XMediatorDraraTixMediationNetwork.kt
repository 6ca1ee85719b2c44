/*
 * Adapts the DraraTix SDK to the mediation network interface. Each entry point first parses the
 * raw params map into init or load params, and a parse failure is returned as the Either error
 * without touching the SDK. Initialization pushes consent and the child-directed flag to the SDK,
 * then turns the SDK's init callback into a suspend result and records the successful params in a
 * shared SingleInit that isInitialized queries. Adapter creation applies the request's consent
 * again before building a fullscreen or banner adapter.
 */
package com.drabenex.xmediator.mediation.draratix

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
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.draratix.utils.logInfo
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTix
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

private const val TAG: String = "Init"
/**
 * Preference key under which getUserId stores the generated id.
 */
private const val DRARATIX_USER_ID_KEY: String = "hyprUserId"

class XMediatorDraraTixMediationNetwork : MediationNetwork {

    /**
     * Shared state: initializeDraraTix records params here only when the SDK reports success, and
     * isInitialized asks it about the params it is given.
     */
    private val initOrchestrator = SingleInit()

    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> =
        DraraTixInitParams.createFrom(params).flatMap { initParams ->
            initOrchestrator.isInitializedFor(initParams)
        }

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> = DraraTixInitParams.createFrom(params).flatMap { initParams ->
        initializeDraraTix(applicationContext, initParams)
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // When parsing fails, map passes the error through, so consent is not updated and no
        // adapter is built.
        return DraraTixLoadParams.createFrom(params).map { loadParams ->
            updateConsent(loadParams)

            // The flag is true whenever the map contains the adapter_draratix_avoid_in_use key,
            // whatever its value.
            DraraTixFullscreenAdapter(loadParams, isAvoidInUse(params))
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        return DraraTixLoadParams.createFrom(params).map { loadParams ->
            updateConsent(loadParams)

            DraraTixFullscreenAdapter(loadParams, isAvoidInUse(params))
        }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        return DraraTixLoadParams.createFrom(params).map { loadParams ->
            updateConsent(loadParams)

            // The banner adapter gets the weak activity reference as its context, so holding the
            // adapter does not keep the activity alive.
            DraraTixBannerAdapter(
                params = loadParams,
                context = activityWeakReference,
                bannerSize = bannerSize
            )
        }
    }

    /**
     * Initializes DraraTix SDK
     */
    private suspend fun initializeDraraTix(
        applicationContext: Context,
        initParams: DraraTixInitParams,
    ): Either<AdapterLoadError, Unit> = wrapCallback(coroutineContext) { safeContinuation ->

        val consent = initParams.consent
        // Consent is applied before DraraTix.initialize so the SDK starts with the current consent
        // status rather than a stale one.
        DraraTix.setConsentStatus(consentStatus(consent))

        val isChildDirected = consent.isChildDirected
        // Null means the flag is unknown, so the age restriction is not set at all rather than set
        // to false.
        if (isChildDirected != null) {
            DraraTix.setAgeRestrictedUser(isChildDirected)
        }

        // The callback's argument is destructured into result and reason, which are logged before
        // branching.
        DraraTix.initialize(applicationContext, initParams.distributorId) { (result, reason) ->
            logInfo(TAG) { "callback onInitialized result -> $result|$reason" }
            if (result) {
                // This is the only place params are recorded, so a failed attempt is never
                // reported as initialized by isInitialized.
                initOrchestrator.wasInitializedWith(initParams)
                safeContinuation.resume(success(Unit))
            } else {
                safeContinuation.resume(error(AdapterLoadError.Initialization))
            }
        }
    }

    /**
     * Maps the three-state consent flag one to one; for example, a null hasUserConsent gives
     * CONSENT_STATUS_UNKNOWN, not declined.
     */
    internal fun consentStatus(consent: Consent): ConsentStatus = when (consent.hasUserConsent) {
        true -> ConsentStatus.CONSENT_GIVEN
        false -> ConsentStatus.CONSENT_DECLINED
        null -> ConsentStatus.CONSENT_STATUS_UNKNOWN
    }

    /**
     * Repeats the consent steps from initializeDraraTix on each adapter creation, so the SDK gets
     * the consent carried by that load request.
     */
    private fun updateConsent(loadParams: DraraTixLoadParams) {
        DraraTix.setConsentStatus(consentStatus(loadParams.consent))

        val isChildDirected = loadParams.consent.isChildDirected
        if (isChildDirected != null) {
            DraraTix.setAgeRestrictedUser(isChildDirected)
        }
    }

    // Reads the stored user id, creating and storing a new one when none exists yet
    private suspend fun getUserId(activity: Activity): String =
        withContext(Dispatchers.IO) {
            // Activity.getPreferences returns a file tied to that activity's class, so different
            // activities keep separate ids.
            val preferences = activity.getPreferences(Context.MODE_PRIVATE)
            // On a first call nothing is stored, so a random UUID is saved with apply, which
            // writes asynchronously, and returned. Later calls find the stored value and return
            // the same id.
            preferences.getString(DRARATIX_USER_ID_KEY, null) ?: UUID.randomUUID().toString().also { userId ->
                preferences.edit().apply {
                    putString(DRARATIX_USER_ID_KEY, userId)
                    apply() }
            }
        }

    /**
     * Only the key's presence is checked; a value of false still counts as in use.
     */
    private fun isAvoidInUse(adapterParams: Map<String, Any>) =
        adapterParams.containsKey("adapter_draratix_avoid_in_use")
}
