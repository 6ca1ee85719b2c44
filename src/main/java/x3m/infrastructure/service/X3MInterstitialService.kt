/*
 * Loads interstitial ads for a fixed set of placements through the XMediatorAds SDK, shows one on
 * request and reports the outcome to one caller-supplied ShowInterstitialListener. present stores
 * the tracking properties and the listener, then calls show on the activity's UI thread. The SDK
 * listener registered in init later calls finish(false) when showing fails, or finish(true) when
 * the ad is dismissed. Each SDK event except onShowed goes to TrackingService with properties from
 * X3MParser. Load events carry no app properties; the other events use the map stored by the
 * latest present, so overlapping present calls overwrite each other's state.
 */
package x3m.infrastructure.service

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.api.XMediatorAds
import x3m.domain.service.AdType
import x3m.domain.service.InterstitialService
import x3m.domain.service.ShowInterstitialListener
import x3m.domain.service.TrackingService
import x3m.infrastructure.service.tracking_parsers.X3MParser
import x3m.infrastructure.service.tracking_parsers.properties

/**
 * Every placement here is loaded by load and is also listed in the mediation init settings.
 */
internal val interstitialPlacements = setOf(
    "example-android/875",
    "example-android/955"
)

internal class X3MInterstitialService(
    private val trackingService: TrackingService,
    private val x3mParser: X3MParser
) : InterstitialService {

    // Set by present and read by every tracking call except trackLoad; it stays null until the
    // first present.
    private var appTrackingProperties: Map<String, Any>? = null
    // Only one caller is notified at a time; a new present replaces the previous listener.
    private var adListener: ShowInterstitialListener? = null
    // Must stay declared above the init block, since initializers and init blocks run in textual
    // order.
    private val interstitialListener = createInterstitialListener()

    init {
        XMediatorAds.getInterstitial().addListener(interstitialListener)
    }

    override fun load() {
        interstitialPlacements.forEach { placement ->
            XMediatorAds.getInterstitial().load(placement)
        }
    }

    // adListener is not cleared here, so each later call reaches the same listener until present
    // replaces it.
    override fun finish(success: Boolean) {
        if (success) {
            adListener?.onSuccess()
        } else {
            adListener?.onFailedToShow()
        }
    }

    override fun present(activity: Activity, appTrackingProperties: Map<String, Any>, listener: ShowInterstitialListener) {
        // A missing or non-String space value falls back to an empty string before it is passed to
        // show.
        val adSpace = appTrackingProperties["space"] as? String ?: ""
        // Properties and listener are stored before show, so callbacks from this show see them.
        this.appTrackingProperties = appTrackingProperties
        adListener = listener

        // show is posted to the UI thread, and its result reaches the caller only through the SDK
        // callbacks below.
        activity.runOnUiThread { XMediatorAds.getInterstitial().show(activity, adSpace) }
    }

    private fun createInterstitialListener(): InterstitialAds.Listener {
        return object : InterstitialAds.Listener {

            override fun onLoaded(placementId: String, loadResult: LoadResult) {
                trackLoad(placementId, loadResult)
            }

            /**
             * Nothing is reported on show; the caller learns of success only at dismissal.
             */
            override fun onShowed(placementId: String) {
            }

            override fun onFailedToShow(placementId: String, showError: ShowError) {
                // The caller is notified before the failure is tracked.
                finish(false)
                trackFailureToShow(placementId, showError)
            }

            override fun onDismissed(placementId: String) {
                finish(true)
                trackClose(placementId)
            }

            override fun onClicked(placementId: String) {
                trackClick(placementId)
            }

            override fun onImpression(placementId: String, impressionData: ImpressionData) {
                trackImpression(placementId, impressionData)
            }
        }
    }

    private fun trackLoad(placementId: String, loadResult: LoadResult) {
        trackingService.trackLoad(
            AdType.Interstitial,
            x3mParser.getProperties(
                appTrackingProperties = null,
                placementId = placementId,
                loadResult = loadResult
            )
        )
    }

    // The parser properties are passed to the ShowError.properties extension, and its result is
    // what gets tracked.
    private fun trackFailureToShow(placementId: String, showError: ShowError) {
        trackingService.trackFailToShow(
            AdType.Interstitial,
            showError.properties(
                x3mParser.getProperties(
                    appTrackingProperties = appTrackingProperties,
                    placementId = placementId
                )
            )
        )
    }

    private fun trackClose(placementId: String) {
        trackingService.trackClose(
            AdType.Interstitial,
            x3mParser.getProperties(
                appTrackingProperties = appTrackingProperties,
                placementId = placementId
            )
        )
    }

    // The impression's waterfallResult fills the loadResult slot, just as a real load result does
    // in trackLoad.
    private fun trackImpression(placementId: String, impressionData: ImpressionData) {
        trackingService.trackImpression(
            AdType.Interstitial,
            x3mParser.getProperties(
                appTrackingProperties = appTrackingProperties,
                placementId = placementId,
                loadResult = impressionData.waterfallResult
            )
        )
    }

    private fun trackClick(placementId: String) {
        trackingService.trackClick(
            AdType.Interstitial,
            x3mParser.getProperties(
                appTrackingProperties = appTrackingProperties,
                placementId = placementId
            )
        )
    }
}
