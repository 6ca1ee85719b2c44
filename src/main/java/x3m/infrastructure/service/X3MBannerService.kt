/*
 * Creates banner ads for two placements through the XMediatorAds SDK and hands a banner view to
 * callers, waiting when the chosen placement has not loaded yet. One SDK listener is registered at
 * construction. It marks placements ready when they load, runs any deferred requests for them and
 * sends load, click and impression events to TrackingService, with properties built by X3MParser.
 * doWhenABannerIsAvailable stores the caller's tracking properties. Those properties then choose
 * the placement and the ad space, and they tag later click and impression events.
 */
package x3m.infrastructure.service

import android.view.View
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.weldedor.android.xmediator.core.api.BannerAds
import com.weldedor.android.xmediator.core.api.XMediatorAds
import x3m.domain.service.AdType
import x3m.domain.service.AsyncBannerService
import x3m.domain.service.BannerService
import x3m.domain.service.TrackingService
import x3m.infrastructure.service.tracking_parsers.X3MParser

/**
 * Both ids are created by load and are also joined into the placement list of the mediation init
 * settings.
 */
internal val bannerPlacements = setOf(
    X3MBannerService.RATER_PLACEMENT_ID,
    X3MBannerService.SPINNER_PLACEMENT_ID
)

internal class X3MBannerService(
    private val trackingService: TrackingService,
    private val x3mParser: X3MParser,
    private val isTablet: Boolean,
    private val asyncAdService: AsyncBannerService = AsyncBannerServiceDefault()
) : BannerService {

    // Placements that have reported onLoaded at least once; nothing removes them here, so after
    // the first load, requests for that placement skip the deferral.
    private val readyPlacements: MutableSet<String> = mutableSetOf()
    // Holds the most recent properties passed to doWhenABannerIsAvailable and is shared by both
    // placements; it stays null until the first request.
    private var appTrackingProperties: Map<String, Any>? = null
    // Must stay declared above the init block, because Kotlin runs initializers in textual order
    // and init registers this listener.
    private val bannerListener = createBannerListener()

    init {
        XMediatorAds.getBanner().addListener(bannerListener)
    }

    override fun load() {
        // The size depends only on isTablet and is the same for every placement created in this
        // call.
        val bannerSize = if (isTablet) {
            Banner.Size.Tablet
        } else {
            Banner.Size.Phone
        }
        bannerPlacements.forEach { placement ->
            XMediatorAds.getBanner().create(placement, bannerSize)
        }
    }

    override fun doWhenABannerIsAvailable(appTrackingProperties: Map<String, Any>, completion: (View) -> Unit) {
        this.appTrackingProperties = appTrackingProperties
        // For example, space "banner_rater" selects RATER_PLACEMENT_ID, while any other value or a
        // missing key selects SPINNER_PLACEMENT_ID.
        val placementId = determinePlacement()
        if (!readyPlacements.contains(placementId)) {
            // The completion is queued under the placement id and runs when onLoaded calls
            // executePendingActions for it.
            asyncAdService.doWhenAnAdIsAvailable(placementId) {
                // The completion runs only if the SDK returns a non-null view.
                getBannerView(placementId)?.let(completion)
            }
        } else {
            getBannerView(placementId)?.let(completion)
        }
    }

    private fun createBannerListener(): BannerAds.Listener {
        return object : BannerAds.Listener {

            override fun onLoaded(placementId: String, loadResult: LoadResult) {
                // The placement is marked ready before pending actions are flushed, so requests
                // made from then on go straight to getBannerView.
                readyPlacements.add(placementId)
                asyncAdService.executePendingActions(placementId)
                // A load is not tied to a request, so app properties are passed as null.
                trackingService.trackLoad(
                    AdType.Banner,
                    x3mParser.getProperties(
                        appTrackingProperties = null,
                        placementId = placementId,
                        loadResult = loadResult
                    )
                )
            }

            override fun onClicked(placementId: String) {
                trackingService.trackClick(
                    AdType.Banner,
                    x3mParser.getProperties(
                        appTrackingProperties = appTrackingProperties,
                        placementId = placementId
                    )
                )
            }

            override fun onImpression(placementId: String, impressionData: ImpressionData) {
                trackingService.trackImpression(
                    AdType.Banner,
                    x3mParser.getProperties(
                        appTrackingProperties = appTrackingProperties,
                        placementId = placementId,
                        loadResult = impressionData.waterfallResult,
                    )
                )
            }
        }
    }

    private fun determinePlacement(): String {
        val spaceKey = getAdSpaceKey()
        return if (spaceKey != null && spaceKey == "banner_rater") {
            RATER_PLACEMENT_ID
        } else {
            SPINNER_PLACEMENT_ID
        }
    }

    private fun getBannerView(placementId: String): View? {
        // The key is read when this runs, so a deferred completion uses whatever properties the
        // latest request stored.
        val spaceKey = getAdSpaceKey()

        if (spaceKey != null) {
            // An ad space is set only when the stored properties contain a String space.
            XMediatorAds.getBanner().setAdSpace(placementId, spaceKey)
        }
        // Every view handed out is preceded by a load call for the same placement.
        XMediatorAds.getBanner().load(placementId)
        return XMediatorAds.getBanner().getView(placementId)
    }

    // Returns null when no properties are stored, the key is absent, or the value is not a String.
    private fun getAdSpaceKey() = appTrackingProperties?.get("space") as? String

    companion object {
        const val SPINNER_PLACEMENT_ID = "example-android/877"
        const val RATER_PLACEMENT_ID = "example-android/876"
    }
}
