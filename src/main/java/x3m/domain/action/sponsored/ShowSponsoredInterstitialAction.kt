/*
 * Keeps a placement id and forwards each show request, with the caller's activity, tracking
 * properties and listener, to the sponsored interstitial service for that placement.
 */
package x3m.domain.action.sponsored

import android.app.Activity
import x3m.domain.service.ShowInterstitialListener
import x3m.domain.service.sponsored.SponsoredInterstitialService

internal class ShowSponsoredInterstitialAction(
    private val placementId: String,
    private val sponsoredInterstitialService: SponsoredInterstitialService
) {

    operator fun invoke(activity: Activity, appTrackingProperties: Map<String, Any>, showListener: ShowInterstitialListener) {
        sponsoredInterstitialService.present(placementId, activity, appTrackingProperties, showListener)
    }
}
