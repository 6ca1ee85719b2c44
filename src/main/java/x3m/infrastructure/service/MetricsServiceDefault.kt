/*
 * Starts the metrics library with the app's tracking service, an optional game tracking service
 * and a local crash logger. It then initializes device properties and sends user properties to the
 * app tracking service. One toggle gates both device-property steps. An adapter forwards each
 * metrics event by rebuilding it as an xads event.
 */
package x3m.infrastructure.service

import android.app.Application
import com.drabenex.ads.metrics.MetricsAPI
import com.drabenex.ads.metrics.UserPropertiesBuilder
import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.ads.metrics.domain.LocalCrashLogger
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackingService as MetricsTrackingService
import com.drabenex.tags.XTags
import com.drabenex.xads.domain.ExternalTrackingService
import com.drabenex.xads.domain.TrackingService
import com.drabenex.xads.infrastructure.service.XTagsTogglesService
import x3m.domain.service.MetricsService

class MetricsServiceDefault(
    private val application: Application,
    private val appTrackingService: ExternalTrackingService,
    private val notSampleableGameTrackingService: TrackingService?,
    private val normalizedUserId: String,
    private val togglesService: XTagsTogglesService = XTagsTogglesService(),
) : MetricsService {

    override suspend fun start() {
        val crashLogger = LocalCrashLogger()
        val tracking = appTrackingService.toMetricsTrackingService()
        // A null game service passes null to init.
        val stableGameTracking = notSampleableGameTrackingService?.toMetricsTrackingService()

        MetricsAPI.init(application, crashLogger, tracking, stableGameTracking)
        // This runs before setUserProperties, so when the toggle is on, device properties are
        // initialized before the static ones are read.
        initDeviceProperties()
        setUserProperties()
    }

    private fun isTrackDevicePropertiesEnabled() = togglesService.isTrackDevicePropertiesEnabled()

    private fun setUserProperties() {
        val userProperties = with(UserPropertiesBuilder) {
            create()
                .addTags(XTags.allTags())
                .addAdUserId(normalizedUserId)
                .addSdkVersion()
        }

        // With the toggle off, takeIf yields null, so the plain properties are sent. With the
        // toggle on, the device properties are added first.
        appTrackingService.setUserProperties(
            userProperties
                .takeIf { isTrackDevicePropertiesEnabled() }
                ?.addProperties(DeviceProperties.getStaticDeviceProperties())
                ?: userProperties
        )
    }

    private suspend fun initDeviceProperties() {
        if (isTrackDevicePropertiesEnabled()) {
            DeviceProperties.initialize(application)
        }
    }

    // Forwards metrics events to the xads tracking service
    private fun TrackingService.toMetricsTrackingService(): MetricsTrackingService =
        object : MetricsTrackingService {
            override fun track(event: TrackedEvent) {
                // The labelled this names the wrapped xads service; a bare this would refer to the
                // anonymous object itself.
                this@toMetricsTrackingService.track(
                    com.drabenex.xads.domain.TrackedEvent(event.name, event.properties)
                )
            }
        }
}
