/*
 * Contract for loading sponsored banners per placement in an activity and receiving a banner view
 * when one is available.
 */
package x3m.domain.service.sponsored

import android.app.Activity
import android.view.View

internal interface SponsoredBannerService {

    fun load(placementId: String, activity: Activity)
    fun doWhenABannerIsAvailable(placementId: String, appTrackingProperties: Map<String, Any>, completion: (View) -> Unit)
}
