/*
 * Contract for sponsored interstitials: load per placement in an activity, present with tracking
 * properties and a listener, and finish with a success flag.
 */
package x3m.domain.service.sponsored

import android.app.Activity
import x3m.domain.service.ShowInterstitialListener

internal interface SponsoredInterstitialService {

    fun load(placementId: String, activity: Activity)
    fun present(placementId: String, activity: Activity, appTrackingProperties: Map<String, Any>, listener: ShowInterstitialListener)
    fun finish(success: Boolean)
}
