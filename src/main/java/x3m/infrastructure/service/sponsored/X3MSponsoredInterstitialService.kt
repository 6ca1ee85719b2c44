/*
 * Loads interstitials per placement and shows them when they are ready, tracking close,
 * show-failure, load, impression and click events. load stores a fresh Interstitial but attaches
 * no listener. present attaches a tracking listener built from the caller's properties, then
 * either shows the ad on the UI thread or fails at once. finish is called separately and passes
 * the final outcome to the listener saved by the most recent present that showed an ad.
 */
package x3m.infrastructure.service.sponsored

import android.app.Activity
import android.util.Log
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import x3m.domain.repository.AdRepository
import x3m.domain.service.AdType
import x3m.domain.service.ShowInterstitialListener
import x3m.domain.service.TrackingService
import x3m.domain.service.sponsored.SponsoredInterstitialService
import x3m.infrastructure.repository.InMemoryAdRepository
import x3m.infrastructure.service.tracking_parsers.X3MParser
import x3m.infrastructure.service.tracking_parsers.properties

internal class X3MSponsoredInterstitialService(
    private val trackingService: TrackingService,
    private val x3mParser: X3MParser,
    private val adRepository: AdRepository<Interstitial> = InMemoryAdRepository(),
) : SponsoredInterstitialService {
    /**
     * Assigned only when present shows an ad. If no ad has been shown yet, finish does nothing.
     * The listener is never cleared, so repeated finish calls reach the same one.
     */
    private var adListener: ShowInterstitialListener? = null

    override fun load(placementId: String, activity: Activity) {
        // Every call creates a new instance, and saveAd replaces any interstitial already stored
        // for the placement.
        Interstitial.create(activity, placementId).apply {
            // Loading starts with no listener attached. Tracking callbacks exist only after
            // present sets one.
            load()
            adRepository.saveAd(placementId, this)
        }
    }

    override fun finish(success: Boolean) {
        if (success)
            adListener?.onSuccess()
        else
            adListener?.onFailedToShow()
    }

    override fun present(
        placementId: String,
        activity: Activity,
        appTrackingProperties: Map<String, Any>,
        listener: ShowInterstitialListener
    ) {
        val ad = adRepository.getAd(placementId)
        // The listener is replaced on every present, even when the ad is not ready, so events
        // carry the properties from the latest call.
        ad?.listener = createInterstitialListener(placementId, appTrackingProperties)
        // A placement with no stored ad takes the else branch, just like one that is not ready.
        if (ad?.isReady == true) {
            adListener = listener
            // show is posted to the UI thread, so present can return before the ad appears.
            activity.runOnUiThread {
                ad.show(activity)
            }
        } else {
            Log.d("Interstitial", "Interstitial is not ready to be shown.")
            // The failure is reported synchronously to the caller's listener, and adListener keeps
            // its previous value.
            listener.onFailedToShow()
        }
    }

    private fun createInterstitialListener(placementId: String, appTrackingProperties: Map<String, Any>) =
        object : Interstitial.Listener {
            override fun onDismissed() {
                trackingService.trackClose(
                    AdType.Interstitial,
                    x3mParser.getProperties(appTrackingProperties, placementId)
                )
            }

            override fun onFailedToShow(showError: ShowError) {
                // The base placement properties go through ShowError.properties before tracking.
                trackingService.trackFailToShow(
                    AdType.Interstitial,
                    showError.properties(x3mParser.getProperties(appTrackingProperties, placementId))
                )
            }

            override fun onLoaded(loadResult: LoadResult) {
                trackingService.trackLoad(
                    AdType.Interstitial,
                    x3mParser.getProperties(null, placementId, loadResult)
                )
            }

            override fun onImpression(impressionData: ImpressionData) {
                trackingService.trackImpression(
                    AdType.Interstitial,
                    x3mParser.getProperties(appTrackingProperties, placementId, impressionData.waterfallResult)
                )
            }

            override fun onClicked() {
                trackingService.trackClick(
                    AdType.Interstitial,
                    x3mParser.getProperties(appTrackingProperties, placementId)
                )
            }

            // Load failures are ignored and showing the ad fires nothing. The caller learns the
            // outcome only from the not-ready path or from finish.
            override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {}

            override fun onShowed() {}
        }
}
