/*
 * Loads ad-mediation banners per placement and hands each loaded banner's view to a caller, while
 * reporting load, impression and click events to the tracking service. load keeps one Banner per
 * placement in the repository and reuses it on later calls. doWhenABannerIsAvailable either
 * delivers the view at once or queues the delivery in the async service. The listener's onLoaded
 * releases that queue. The properties from the latest doWhenABannerIsAvailable call are shared by
 * every placement's tracking and ad space.
 */
package x3m.infrastructure.service.sponsored

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import x3m.domain.repository.AdRepository
import x3m.domain.service.AdType
import x3m.domain.service.AsyncBannerService
import x3m.domain.service.TrackingService
import x3m.domain.service.sponsored.SponsoredBannerService
import x3m.infrastructure.repository.InMemoryAdRepository
import x3m.infrastructure.service.AsyncBannerServiceDefault
import x3m.infrastructure.service.tracking_parsers.X3MParser

internal class X3MSponsoredBannerService(
    private val trackingService: TrackingService,
    private val x3mParser: X3MParser,
    private val isTablet: Boolean,
    private val adRepository: AdRepository<Banner> = InMemoryAdRepository(),
    private val asyncAdService: AsyncBannerService = AsyncBannerServiceDefault()
) : SponsoredBannerService {

    /**
     * Replaced on every doWhenABannerIsAvailable call, whatever the placement. Listeners read it
     * only when an impression or click fires, so they use the latest properties, not the ones
     * passed for their own placement.
     */
    private var appTrackingProperties: Map<String, Any>? = null
    /**
     * Holds placements whose banner has reported onLoaded at least once. Nothing removes entries,
     * so a placement stays ready across later reloads.
     */
    private val readyPlacements = mutableSetOf<String>()

    override fun load(placementId: String, activity: Activity) {
        // When a banner is already stored, it is reloaded with its original listener and size
        // instead of being created again.
        val ad = adRepository.getAd(placementId) ?: run {
            val size = if (isTablet) Banner.Size.Tablet else Banner.Size.Phone
            Banner.create(activity, placementId, size).apply {
                listener = createBannerListener(placementId)
                // The banner is saved before load starts, so handleBannerAvailability can find it
                // when onLoaded runs.
                adRepository.saveAd(placementId, this)
            }
        }
        ad.load()
    }

    override fun doWhenABannerIsAvailable(
        placementId: String,
        appTrackingProperties: Map<String, Any>,
        completion: (View) -> Unit
    ) {
        this.appTrackingProperties = appTrackingProperties
        // For a placement that is not ready, the completion waits until onLoaded calls
        // executePendingActions for it.
        if (!readyPlacements.contains(placementId))
            asyncAdService.doWhenAnAdIsAvailable(placementId) {
                handleBannerAvailability(placementId, completion)
            }
        else
            handleBannerAvailability(placementId, completion)
    }

    private fun handleBannerAvailability(placementId: String, completion: (View) -> Unit) {
        val ad = adRepository.getAd(placementId)
        // The ad space comes from the "space" entry. If that entry is missing or is not a String,
        // the space is set to null.
        setAdSpaceToBanner(ad)
        // If no banner is stored for the placement, for example because load was never called,
        // completion is never invoked.
        ad?.view?.let {
            completion(it)
        }
    }

    private fun setAdSpaceToBanner(banner: Banner?) {
        val space: String? = appTrackingProperties?.get("space") as? String
        banner?.adSpace = space
    }

    private fun createBannerListener(placementId: String) =
        object : Banner.Listener {
            override fun onLoaded(loadResult: LoadResult) {
                // The placement is marked ready before pending actions run, so later availability
                // requests skip the queue.
                readyPlacements.add(placementId)
                asyncAdService.executePendingActions(placementId)
                trackingService.trackLoad(
                    AdType.Banner,
                    x3mParser.getProperties(null, placementId, loadResult)
                )
            }

            override fun onImpression(impressionData: ImpressionData) {
                trackingService.trackImpression(
                    AdType.Banner,
                    x3mParser.getProperties(
                        appTrackingProperties,
                        placementId,
                        impressionData.waterfallResult
                    )
                )
            }

            override fun onClicked() {
                trackingService.trackClick(
                    AdType.Banner,
                    x3mParser.getProperties(appTrackingProperties, placementId)
                )
            }

            // A failed load is not tracked and releases no pending actions, so queued completions
            // keep waiting for a successful load.
            override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {}

        }
}
