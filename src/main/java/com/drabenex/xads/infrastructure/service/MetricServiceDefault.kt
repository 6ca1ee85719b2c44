/*
 * Starts the metrics library and fills in the user properties that are attached to tracked events.
 * start() first wraps the app and game trackers as metrics trackers for MetricsAPI.init. It then
 * initializes device properties, which only happens when a toggle allows it. Finally it builds and
 * sets the user properties. Because of this order, device properties are initialized before their
 * static values are read for the user properties.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Application
import com.drabenex.ads.metrics.MetricsAPI
import com.drabenex.ads.metrics.UserPropertiesBuilder
import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.ads.metrics.domain.LocalCrashLogger
import com.drabenex.tags.XTags
import com.drabenex.xads.domain.ExternalTrackingService
import com.drabenex.xads.domain.TrackingService
import com.drabenex.xads.domain.service.MetricService
import com.drabenex.ads.metrics.domain.tracker.TrackingService as MetricsTrackingService

class MetricServiceDefault(
    private val application: Application,
    private val appTrackingService: ExternalTrackingService,
    private val notSampleableGameTrackingService: TrackingService?,
    private val normalizedUserId: String,
    private val togglesService: XTagsTogglesService = XTagsTogglesService()
) : MetricService {

    override suspend fun start() {
        // The init call receives the app tracker and the optional game tracker, each wrapped by
        // toMetricsTrackingService.
        MetricsAPI.init(
            application,
            LocalCrashLogger(),
            appTrackingService.toMetricsTrackingService(),
            notSampleableGameTrackingService?.toMetricsTrackingService()
        )
        initDeviceProperties()
        setUserProperties()
    }

    private fun isTrackDevicePropertiesEnabled() =
        togglesService.isTrackDevicePropertiesEnabled()

    private fun setUserProperties() {
        // The builder always gets tags, the user id and the SDK version, and device properties are
        // added only when tracking is enabled.
        val properties = with(UserPropertiesBuilder) {
            create()
                .addTags(XTags.allTags())
                .addAdUserId(normalizedUserId)
                .addSdkVersion()
        }
            .run {
                // When tracking is off, the builder is returned unchanged, so no device properties
                // are added.
                if (isTrackDevicePropertiesEnabled()) addProperties(
                    DeviceProperties.getStaticDeviceProperties()
                ) else this
            }

        appTrackingService.setUserProperties(properties)
    }

    private suspend fun initDeviceProperties() {
        if (isTrackDevicePropertiesEnabled()) {
            DeviceProperties.initialize(application)
        }
    }

    /**
     * Adapts an app tracker to the metrics interface, and each event is forwarded with its name
     * and properties copied into the app's event type.
     */
    private fun TrackingService.toMetricsTrackingService(): MetricsTrackingService {
        val trackingService = this
        return object : MetricsTrackingService {
            override fun track(event: com.drabenex.ads.metrics.domain.tracker.TrackedEvent) {
                trackingService.track(com.drabenex.xads.domain.TrackedEvent(event.name, event.properties))
            }
        }
    }
}
