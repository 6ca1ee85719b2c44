/*
 * When the banner service supplies a banner view, this places it in the given container, moving it
 * out of any other parent first.
 */
package x3m.domain.action

import android.view.ViewGroup
import x3m.domain.service.BannerService

class ShowBannerAction(private val bannerService: BannerService) {

    fun invoke(containerView: ViewGroup, appTrackingProperties:Map<String,Any>) {
        bannerService.doWhenABannerIsAvailable(appTrackingProperties) {
            val parent = it.parent as? ViewGroup
            if (parent == containerView) return@doWhenABannerIsAvailable
            // An Android view can have only one parent, so it is detached before being added.
            parent?.removeView(it)
            containerView.addView(it)
        }
    }
}
