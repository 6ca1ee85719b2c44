package x3m.domain.action

import android.app.Activity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import x3m.domain.service.BannerService
import x3m.domain.service.InterstitialService
import x3m.domain.service.MediationService
import x3m.domain.service.MetricsService
import x3m.domain.service.RewardedService
import x3m.domain.service.TrackingService

class InitializeAction(
    private val mediationService: MediationService,
    private val bannerService: BannerService,
    private val interstitialService: InterstitialService,
    private val rewardedService: RewardedService,
    private val metricsService: MetricsService,
    private val trackerService: TrackingService,
    private val tags: Set<String>
) {

    /**
     * Starts tracking and metrics before mediation, so both are running while ads initialize.
     */
    suspend operator fun invoke(activity: Activity, appKey: String, userId: String) {
        // The measured time covers mediation setup and all three load calls, not just tracker
        // start.
        val start = System.currentTimeMillis()
        trackerService.init()
        metricsService.start()

        initX3M(activity, appKey, userId)

        val elapsedTimeMs = System.currentTimeMillis() - start
        trackInitialized(elapsedTimeMs)
    }

    private fun trackInitialized(elapsedTimeMs: Long) {
        trackerService.trackInitialized(toSeconds(elapsedTimeMs))
    }

    private suspend fun initX3M(activity: Activity, appKey: String, userId: String) {
        // Initialize suspends until done, so every ad format loads only afterwards.
        mediationService.initialize(activity, appKey, userId = userId, tags)

        interstitialService.load()
        rewardedService.load()
        bannerService.load()
    }

    // Formats the duration as "seconds.millis" (UTC, English locale for a '.' separator) and parses it back.
    private fun toSeconds(millis: Long): Double {
        // For example, 2345 ms formats as "02.345" and returns 2.345.
        val sdf = SimpleDateFormat("ss.SSS", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return (millis / 60000) * 60 + sdf.format(Date(millis)).toDouble()
    }
}
