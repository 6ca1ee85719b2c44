/*
 * Registers a callback with the sponsored banner service that moves the delivered banner view into
 * the held container.
 */
package x3m.domain.action.sponsored

import android.view.ViewGroup
import x3m.domain.service.sponsored.SponsoredBannerService

internal class ShowSponsoredBannerAction(
    private val placementId: String,
    private val bannerContainer: ViewGroup,
    private val sponsoredBannerService: SponsoredBannerService
) {

    operator fun invoke(appTrackingProperties: Map<String, Any>) {
        sponsoredBannerService.doWhenABannerIsAvailable(placementId, appTrackingProperties) { bannerView ->
            if (bannerView.parent as? ViewGroup != bannerContainer) {
                (bannerView.parent as? ViewGroup)?.removeView(bannerView)
                // Detaching first is required, because Android refuses to add a view that still
                // has a parent.
                bannerContainer.addView(bannerView)
            }
        }
    }
}
