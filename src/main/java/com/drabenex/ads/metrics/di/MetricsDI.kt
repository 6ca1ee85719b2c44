/*
 * Holds the metrics module's shared objects in one process-wide singleton. inject stores the
 * application, the crash logger and the tracking services, then wraps the external and optional
 * bypass services in an XAdsTrackingService. Both provide methods return that wrapped service, so
 * inject must run first; otherwise the lateinit field throws on access.
 */
package com.drabenex.ads.metrics.di

import android.app.Application

import com.drabenex.ads.metrics.action.TrackEvent
import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.tracker.TrackingService
import com.drabenex.ads.metrics.domain.tracker.XAdsTrackingService

object MetricsDI {
    private lateinit var trackingService: XAdsTrackingService
    private lateinit var crashLogger: CrashLogger
    private lateinit var externalTrackingService: TrackingService
    private lateinit var application: Application
    private var byPassTrackingService: TrackingService? = null

    fun inject(
        application: Application,
        crashLogger: CrashLogger,
        externalTrackingService: TrackingService,
        byPassTrackingService: TrackingService?
    ) {
        this.crashLogger = crashLogger
        this.application = application
        this.externalTrackingService = externalTrackingService
        this.byPassTrackingService = byPassTrackingService
        trackingService = XAdsTrackingService(
            externalTrackingService,
            this.byPassTrackingService
        )
    }

    /**
     * Each call builds a new TrackEvent, but all of them share the same tracking service.
     */
    fun provideTrackEvent(): TrackEvent = TrackEvent(trackingService)

    fun provideTrackingService(): TrackingService = trackingService
}
