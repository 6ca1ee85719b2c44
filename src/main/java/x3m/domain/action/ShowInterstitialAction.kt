/*
 * Passes the activity, tracking properties and listener straight to the interstitial service's
 * present call. Since invoke returns nothing, results reach the caller through the listener.
 */
package x3m.domain.action

import android.app.Activity
import x3m.domain.service.InterstitialService
import x3m.domain.service.ShowInterstitialListener

class ShowInterstitialAction(private val interstitialService: InterstitialService) {

    operator fun invoke(
        activity: Activity,
        appTrackingProperties:Map<String,Any>,
        listener: ShowInterstitialListener
    ) { interstitialService.present(activity, appTrackingProperties, listener) }
}
