package com.drabenex.ads.metrics

import android.app.Application
import com.drabenex.ads.metrics.di.MetricsDI
import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.tracker.TrackingService

/**
 * Entry point of the metrics library: init wires the trackers, getTrackingService hands out the
 * tracker that the ad code uses.
 */
object MetricsAPI {
    fun init(
        application: Application,
        crashLogger: CrashLogger,
        trackingService: TrackingService,
        byPassTrackingService: TrackingService?
    ) {
        MetricsDI.inject(application, crashLogger, trackingService, byPassTrackingService)
    }

    fun getTrackingService(): TrackingService = MetricsDI.provideTrackingService()
}
