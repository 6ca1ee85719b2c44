/*
 * Runs the ad stack's startup sequence: tracking and metrics start, then mediation is set up with
 * the app key, user id and tags, then each ad format is asked to load. The total time taken is
 * then reported to the tracker in seconds.
 */
package x3m.domain.action

import android.app.Activity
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
        // Taken before tracker and metrics startup, so their cost is counted in the reported time.
        val start = System.currentTimeMillis()
        trackerService.init()
        metricsService.start()

        initX3M(activity, appKey, userId)

        // This measures the suspended time too, because initX3M suspends on mediation setup before
        // this line runs.
        val elapsedTimeMs = System.currentTimeMillis() - start
        trackInitialized(elapsedTimeMs)
    }

    private fun trackInitialized(elapsedTimeMs: Long) {
        trackerService.trackInitialized(toSeconds(elapsedTimeMs))
    }

    private suspend fun initX3M(activity: Activity, appKey: String, userId: String) {
        mediationService.initialize(activity, appKey, userId = userId, tags)

        // These loads are requested only after mediation initialize returns, in the order
        // interstitial, rewarded, banner.
        interstitialService.load()
        rewardedService.load()
        bannerService.load()
    }

    // For example, 2345 ms gives 2.345 and 62345 ms gives 62.345.
    private fun toSeconds(millis: Long): Double = millis / 1000.0
}
