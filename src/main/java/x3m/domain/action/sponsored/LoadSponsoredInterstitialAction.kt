/*
 * Holds an activity and placement id and, when invoked, asks the sponsored interstitial service to
 * load an interstitial for that placement in that activity.
 */
package x3m.domain.action.sponsored

import android.app.Activity
import x3m.domain.service.sponsored.SponsoredInterstitialService

internal class LoadSponsoredInterstitialAction(
    private val activity: Activity,
    private val placementId: String,
    private val sponsoredInterstitialService: SponsoredInterstitialService
) {

    operator fun invoke() {
        sponsoredInterstitialService.load(
            placementId = placementId,
            activity = activity
        )
    }
}
