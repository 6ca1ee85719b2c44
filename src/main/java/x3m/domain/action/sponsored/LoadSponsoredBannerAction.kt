/*
 * Binds one activity and placement id to the sponsored banner service, so invoking the action with
 * no arguments starts a banner load for them.
 */
package x3m.domain.action.sponsored

import android.app.Activity
import x3m.domain.service.sponsored.SponsoredBannerService

internal class LoadSponsoredBannerAction(
    private val activity: Activity,
    private val placementId: String,
    private val sponsoredBannerService: SponsoredBannerService
) {

    operator fun invoke() {
        sponsoredBannerService.load(
            placementId = placementId,
            activity = activity
        )
    }
}
