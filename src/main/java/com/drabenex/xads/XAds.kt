/*
 * Registers the caller's activity, ids, app settings and tracking services with XAdsDIV2, then
 * runs the start-up action it provides, all inside one suspend call. A separate call opens the
 * mediation activity.
 */
package com.drabenex.xads

import android.app.Activity
import com.drabenex.xads.di.XAdsDIV2
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.ExternalTrackingService
import com.drabenex.xads.domain.TrackingService
import com.drabenex.xads.mediation.domain.context.XAdsMediationActivity

/**
 * Entry point of the refactored XAds: wires its services for this app and user, then starts them.
 */
object XAds {
    /**
     * Suspends until the provided action has finished, since that action is invoked and awaited in
     * place.
     */
    suspend fun initialize(
        activity: Activity,
        environment: Environment,
        appId: String,
        xMediatorAppKey: String,
        appVersion: String,
        isTablet: Boolean,
        userId: String,
        normalizedUserId: String,
        tags: Set<String>,
        eterAgent: String,
        appTrackingService: ExternalTrackingService,
        notSamplableGameTrackingService: TrackingService?,
        isDebugBuild: Boolean
    ) {
        // Arguments pass by name, some renamed: isTablet becomes tablet and isDebugBuild becomes
        // debug.
        XAdsDIV2.inject(
            activity = activity,
            userId = userId,
            normalizedUserId = normalizedUserId,
            appId = appId,
            xMediatorAppKey = xMediatorAppKey,
            appVersion = appVersion,
            tablet = isTablet,
            tags = tags,
            eterAgent = eterAgent,
            environment = environment,
            appTrackingService = appTrackingService,
            notSampleableGameTrackingService = notSamplableGameTrackingService,
            debug = isDebugBuild
        )
        // inject runs first. The trailing () then invokes the provided action at once.
        XAdsDIV2.provideXAdsInitializeAction()()
    }

    /**
     * Returns nothing: it only starts XAdsMediationActivity over the given activity.
     */
    fun createMediationActivity(activity: Activity) = XAdsMediationActivity.create(activity)
}
