/*
 * Holds the one set of ad services for the wrapper and builds actions from them. inject must run
 * first, because it fills the lateinit services that every provide function reads, and reading one
 * earlier throws UninitializedPropertyAccessException. inject creates a single tracking service
 * and a single parser and hands both to all five ad services, so they share that tracking and
 * lifecycle state. Each provide call constructs a new action around the current services.
 */
package x3m.di

import android.app.Activity
import android.view.ViewGroup
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.ExternalTrackingService
import x3m.domain.action.DoWhenARewardedIsAvailableAction
import x3m.domain.action.HasAnyRewardedLoadedAction
import x3m.domain.action.InitializeAction
import x3m.domain.action.ShowBannerAction
import x3m.domain.action.ShowInterstitialAction
import x3m.domain.action.ShowRewardedAction
import x3m.domain.action.sponsored.LoadSponsoredBannerAction
import x3m.domain.action.sponsored.LoadSponsoredInterstitialAction
import x3m.domain.action.sponsored.ShowSponsoredBannerAction
import x3m.domain.action.sponsored.ShowSponsoredInterstitialAction
import x3m.domain.service.BannerService
import x3m.domain.service.InterstitialService
import x3m.domain.service.MediationService
import x3m.domain.service.MetricsService
import x3m.domain.service.RewardedService
import x3m.domain.service.TrackingService
import x3m.domain.service.sponsored.SponsoredBannerService
import x3m.domain.service.sponsored.SponsoredInterstitialService
import x3m.infrastructure.service.MetricsServiceDefault
import x3m.infrastructure.service.X3MBannerService
import x3m.infrastructure.service.X3MInterstitialService
import x3m.infrastructure.service.X3MMediationService
import x3m.infrastructure.service.X3MRewardedService
import x3m.infrastructure.service.X3MTrackingService
import x3m.infrastructure.service.sponsored.X3MSponsoredBannerService
import x3m.infrastructure.service.sponsored.X3MSponsoredInterstitialService
import x3m.infrastructure.service.tracking_parsers.DefaultLifecyleRepository
import x3m.infrastructure.service.tracking_parsers.LifecycleService
import x3m.infrastructure.service.tracking_parsers.X3MParser

internal object X3MWrapperDI {

    /**
     * Assigned only in inject; calling inject again replaces every service, while actions built
     * earlier were constructed with the previous instances.
     */
    private lateinit var mediationService: MediationService
    private lateinit var bannerService: BannerService
    private lateinit var interstitialService: InterstitialService
    private lateinit var rewardedService: RewardedService
    private lateinit var metricsService: MetricsService
    private lateinit var trackerService: TrackingService
    private lateinit var sponsoredBannerService: SponsoredBannerService
    private lateinit var sponsoredInterstitialService: SponsoredInterstitialService

    private lateinit var environment: Environment
    private lateinit var tags: Set<String>
    private var userId: String? = null
    private var isTablet: Boolean = false

    /**
     * Can be called more than once; each call overwrites the stored settings and rebuilds every
     * service from scratch.
     */
    fun inject(activity: Activity,
               userId: String,
               normalizedUserId: String,
               isTablet: Boolean,
               tags: Set<String>,
               environment: Environment,
               appTrackingService: ExternalTrackingService,
               notSampleableGameTrackingService: com.drabenex.xads.domain.TrackingService?,
               debug: Boolean) {
        this.userId = userId
        this.environment = environment
        this.tags = tags
        this.isTablet = isTablet

        // Metrics get the activity's Application rather than the activity, and the normalized id
        // rather than userId; notSampleableGameTrackingService may be null and is passed on as
        // given.
        metricsService = MetricsServiceDefault(activity.application, appTrackingService, notSampleableGameTrackingService, normalizedUserId)
        val lifecycleService = LifecycleService(DefaultLifecyleRepository())
        // The parser's first argument keeps its default value
        val parser = X3MParser(lifecycleService = lifecycleService)
        // The app's ExternalTrackingService feeds both metrics and this tracker; the debug flag
        // reaches only the mediation service.
        trackerService = X3MTrackingService(appTrackingService)
        mediationService = X3MMediationService(debug)

        // Only the two banner services get isTablet; all five share the same tracker and parser
        // instances.
        bannerService = X3MBannerService(trackerService, parser, isTablet)
        interstitialService = X3MInterstitialService(trackerService, parser)
        rewardedService = X3MRewardedService(trackerService, parser)

        sponsoredBannerService = X3MSponsoredBannerService(trackerService, parser, isTablet)
        sponsoredInterstitialService = X3MSponsoredInterstitialService(trackerService, parser)
    }

    /**
     * tags is read here, so it must already have been set by inject; the initialize action
     * receives every core service but neither sponsored one.
     */
    fun provideInitializeAction() = InitializeAction(mediationService, bannerService, interstitialService, rewardedService, metricsService, trackerService, tags)

    fun provideDoWhenARewardedIsAvailableAction() = DoWhenARewardedIsAvailableAction(rewardedService)

    fun provideHasAnyRewardedLoadedAction() = HasAnyRewardedLoadedAction(rewardedService)

    fun provideShowBannerAction() = ShowBannerAction(bannerService)

    fun provideShowInterstitialAction() = ShowInterstitialAction(interstitialService)

    fun provideShowRewardedAction() = ShowRewardedAction(rewardedService)

    /**
     * Sponsored providers take per-request arguments and bind them into the action, unlike the
     * core providers, whose actions get them at invoke time.
     */
    fun provideLoadSponsoredBannerAction(activity: Activity, placementId: String) = LoadSponsoredBannerAction(activity, placementId, sponsoredBannerService)

    fun provideShowSponsoredBannerAction(placementId: String, container: ViewGroup) = ShowSponsoredBannerAction(placementId, container, sponsoredBannerService)

    fun provideLoadSponsoredInterstitialAction(activity: Activity, placementId: String) = LoadSponsoredInterstitialAction(activity, placementId, sponsoredInterstitialService)

    fun provideShowSponsoredInterstitialAction(placementId: String) = ShowSponsoredInterstitialAction(placementId, sponsoredInterstitialService)
}
