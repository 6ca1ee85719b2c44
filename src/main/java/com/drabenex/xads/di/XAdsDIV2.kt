/*
 * Holds the ad SDK's service graph in one object: inject must run first to build every service
 * from the activity and settings, after which provideXAdsInitializeAction hands them to a new
 * XAdsInitializeAction. Calling provide before inject throws, because the lateinit fields are
 * still unset. A second inject replaces all services, while the OkHttpClient is created once and
 * shared across injections.
 */
package com.drabenex.xads.di

import android.app.Activity
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.ExternalTrackingService
import com.drabenex.xads.domain.TrackingService
import com.drabenex.xads.domain.action.XAdsInitializeAction
import com.drabenex.xads.domain.service.ActivityService
import com.drabenex.xads.domain.service.AdManagerService
import com.drabenex.xads.domain.service.MediationService
import com.drabenex.xads.domain.service.MetricService
import com.drabenex.xads.domain.service.PreloaderService
import com.drabenex.xads.domain.service.TrackerService
import com.drabenex.xads.infrastructure.service.AdManagerServiceDefault
import com.drabenex.xads.infrastructure.service.MediationServiceDefault
import com.drabenex.xads.infrastructure.service.MetricServiceDefault
import com.drabenex.xads.infrastructure.service.XAdsActivityService
import com.drabenex.xads.infrastructure.service.XAdsPreloaderService
import com.drabenex.xads.infrastructure.service.XAdsTrackerService
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.logger.DebuggerLogger
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference

internal object XAdsDIV2 {

    /**
     * Created when the object is first used and reused by every AdManagerServiceDefault built in
     * inject.
     */
    private val httpClient = OkHttpClient()

    private lateinit var adManagerService: AdManagerService
    private lateinit var mediationService: MediationService
    private lateinit var metricService: MetricService
    private lateinit var preloaderService: PreloaderService
    private lateinit var activityService: ActivityService
    private lateinit var trackerService: TrackerService
    private lateinit var appId: String
    private lateinit var userId: String
    private lateinit var eterAgent: String

    private lateinit var appTrackingService: ExternalTrackingService
    private var tablet = false
    private lateinit var environment: Environment
    private lateinit var tags: Set<String>

    fun inject(
        activity: Activity,
        userId: String,
        normalizedUserId: String,
        appId: String,
        xMediatorAppKey: String,
        appVersion: String,
        tablet: Boolean,
        tags: Set<String>,
        eterAgent: String,
        environment: Environment,
        appTrackingService: ExternalTrackingService,
        notSampleableGameTrackingService: TrackingService?,
        debug: Boolean
    ) {
        this.appId = appId
        this.userId = userId
        this.tablet = tablet
        this.environment = environment
        this.tags = tags
        this.eterAgent = eterAgent

        // Services that can outlive the activity get the application context; mediation and
        // preloader receive the activity itself, and the activity service only a WeakReference so
        // it does not keep the activity alive.
        val applicationContext = activity.application
        // Uses normalizedUserId, as does MetricServiceDefault, while MediationServiceDefault below
        // gets the raw userId.
        adManagerService = AdManagerServiceDefault(
            applicationContext,
            httpClient,
            normalizedUserId,
            appId,
            tablet,
            tags,
            eterAgent,
            environment
        )

        mediationService = MediationServiceDefault(
            activity,
            userId,
            appId,
            xMediatorAppKey,
            debug
        )

        // notSampleableGameTrackingService may be null and is passed through unchanged.
        metricService = MetricServiceDefault(
            applicationContext,
            appTrackingService,
            notSampleableGameTrackingService,
            normalizedUserId
        )

        preloaderService = XAdsPreloaderService(activity)

        activityService = XAdsActivityService(activity = WeakReference(activity))

        trackerService = XAdsTrackerService(appTrackingService)

        // Debug logging is enabled only here; a later non-debug inject does not remove a logger
        // added earlier.
        if (debug) AdsLogger.addLogger(DebuggerLogger)
    }

    /**
     * Each call builds a new action over the current services, so it reflects the latest inject.
     */
    fun provideXAdsInitializeAction() = XAdsInitializeAction(
        adManagerService,
        mediationService,
        metricService,
        preloaderService,
        activityService,
        trackerService
    )
}
