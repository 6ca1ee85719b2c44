/*
 * Loads an ad for one placement in two suspending stages. First it fetches client and server bids
 * with a fetcher chosen by whether the cache type is sized or unsized, and reports them as
 * prebidding results. Then it builds a fresh WaterfallResolver from session params, feature
 * toggles and the factory's dependencies, and returns that resolver's Either of failure or
 * success. The current activity is held only through one WeakReference shared by both stages.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.lang.ref.WeakReference
import kotlinx.coroutines.coroutineScope

internal class AdLoader(
    private val application: Application,
    private val bidsFactory: BidsFactory,
    private val resolveWaterfallFactory: ResolveWaterfallFactory,
    private val notifyServiceFactory: NotifyServiceFactory,
    private val activityProvider: ActivityProvider,
    private val adCacheService: AdCacheApi,
    private val adCacheType: AdCacheType,
    private val sessionParamsRepository: SessionParamsRepository,
) : AdLoaderContract {

    /**
     * Log tag built from adCacheType's string form followed by "(resolver)".
     */
    private val resolverName: String = "$adCacheType(resolver)"

    override suspend fun load(loadData: AdLoadData): Either<LoadFailure, LoadSuccess> {

        logger.logAdLoadData(resolverName) { "#invoke: adLoadData $loadData" }

        val placement = loadData.placement
        val uuid = loadData.uuid
        val customProperties = loadData.customProperties
        val placementName = loadData.placementName
        val listener = loadData.listener
        val adType = loadData.adType
        val adSize = loadData.adSize

        val activity = activityProvider.provide()

        // The same weak reference goes to bidding and to the waterfall, so neither stage keeps the
        // activity alive while loading.
        val activityWeakRef = WeakReference(activity)
        val bidResults = fetchAd(
            placementId = placement.id,
            uuid = uuid,
            activityWeakRef = activityWeakRef,
        )

        logger.logBidResults(resolverName) {
            "#invoke: bidResults client ${bidResults.clientBids.size}| server ${bidResults.serverBids.size}"
        }

        // The listener is optional; when present it sees the bid counts as prebidding results
        // before the waterfall starts. When it is null, the load continues without notification.
        listener?.onPrebiddingFinished(bidResults.toPrebiddingResults())

        //Waterfall resolution.
        return doWaterfall(
            placement = placement,
            uuid = uuid,
            adSize = adSize,
            adType = adType,
            customProperties = customProperties,
            placementName = placementName,
            bidResults = bidResults,
            activityWeakRef = activityWeakRef,
        )
    }

    private suspend fun doWaterfall(
        placement: XmPlacement,
        uuid: String,
        adSize: Banner.Size?,
        adType: AdType,
        customProperties: CustomProperties,
        placementName: String,
        bidResults: BidResults,
        activityWeakRef: WeakReference<Activity>,
    ): Either<LoadFailure, LoadSuccess> {

        // A new resolver is built for each load, so the toggles and session params read in
        // buildWaterfallResolver take their current values every time.
        val waterfallResolver: WaterfallResolver = buildWaterfallResolver(
            placementId = placement.id,
            adType = adType,
            bannerSize = adSize,
            uuid = uuid,
            activityWeakRef = activityWeakRef,
        )

        return waterfallResolver.resolve(
            placementName = placementName,
            bidResults = bidResults,
            customProperties = customProperties,
        )
    }

    suspend fun fetchAd(
        placementId: String,
        uuid: String,
        activityWeakRef: WeakReference<Activity>,
    ): BidResults {

        // Unsized caches pass their type through AdCacheTypeMapper. Sized ones wrap their config
        // in SizedConfig, with an EmptyConfig as the second config.
        val bids = when (adCacheType) {
            is AdCacheType.Unsized -> ConsentSdkHolder.bidsFetcher(
                placementId,
                AdCacheTypeMapper.map(adCacheType),
                application,
                activityWeakRef,
                uuid
            )

            is AdCacheType.Sized -> ConsentSdkHolder.sizedBidsFetcher(
                placementId,
                SizedConfig(adCacheType.config),
                EmptyConfig(),
                application,
                activityWeakRef,
                uuid
            )
        }

        // coroutineScope makes fetch run in a child scope. fetchAd returns only after every
        // coroutine fetch launches there has finished, and a failure in one cancels the others and
        // is rethrown here.
        return coroutineScope { bids.fetch(this) }
    }

    private fun buildWaterfallResolver(
        placementId: String,
        adType: AdType,
        bannerSize: Banner.Size?,
        uuid: String,
        activityWeakRef: WeakReference<Activity>,
    ): WaterfallResolver {

        // The notifier is keyed by placement, ad type and uuid, so results are reported for this
        // load only.
        val resultNotifier = ConsentSdkHolder.resultNotifier(placementId, adType, uuid)

        // Test and verbose flags are read from the session params at build time and go into the
        // bid request.
        val testMode = sessionParamsRepository.getParams().test
        val verboseMode = sessionParamsRepository.getParams().verbose
        val waterfallLoadedFactory = LoggerPropertiesBuilder()
        val bidRequest = BidRequest(
            placementId,
            adType,
            testMode,
            verboseMode,
            resolveWaterfallFactory.enableBannerRefreshRate,
            resolveWaterfallFactory.enableRewardedRefreshRate,
            resolveWaterfallFactory.diAssetRepository,
            resolveWaterfallFactory.diDomainJsonFetcher,
            bannerSize,
            resolveWaterfallFactory.waterfallResponseValidator,
            resolveWaterfallFactory.waterfallRequestBuilder,
            OntologyHolder(resolveWaterfallFactory.ontologyRepository)
        )

        val isPopulateExtrasEnabled: Boolean = XMediatorToggles.isPopulateExtrasEnabled()

        val requestInfoMapper = ConsentSdkHolder.requestInfo(
            resolveWaterfallFactory.advertisingInfo,
            uuid,
            activityWeakRef,
            adType,
            bannerSize,
        )

        // Disk and memory sizes depend on the ad type and banner size. The session size comes from
        // sessionCacheSize.
        val adCacheConfig = RepositoryCache(
            SizeCacheFactory.diskCacheSize(adType, bannerSize),
            SizeCacheFactory.memoryCacheSize(adType, bannerSize),
            sessionCacheSize()
        )

        // The registry is given to the resolver only when the memory-aware skip toggle is on;
        // otherwise the resolver gets null.
        val adRepository = if (XMediatorToggles.isAdRepositoryMemoryAwareSkipWaterfall()) {
            resolveWaterfallFactory.registry
        } else {
            null
        }

        return WaterfallResolver(
            placementId,
            bidRequest,
            resolveWaterfallFactory.diLocalRepository,
            resolveWaterfallFactory.diWaterfallApi,
            resolveWaterfallFactory.advertisingInfo,
            resolveWaterfallFactory.waterfallResultsDestroyService,
            uuid,
            resultNotifier,
            isPopulateExtrasEnabled,
            adType,
            XMediatorToggles,
            requestInfoMapper,
            adCacheService,
            adCacheConfig,
            waterfallLoadedFactory,
            adRepository,
        )
    }

    companion object {
        /**
         * Returns 5 when the small-cache toggle is on, otherwise 10.
         */
        private fun sessionCacheSize(): Int = if (XMediatorToggles.isAdRepositorySmallCache()) 5 else 10
    }
}
