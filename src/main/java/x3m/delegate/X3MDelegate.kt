/*
 * Defines the ad operations the app calls without knowing whether the mediation layer is ready;
 * InitializedX3MDelegate forwards them to X3MWrapperDI actions and UninitializedX3MDelegate
 * answers them with a log line.
 */
package x3m.delegate

import android.app.Activity
import android.view.ViewGroup

interface X3MDelegate {

    fun showInterstitial(activity: Activity,
                         appTrackingProperties: Map<String, Any>,
                         onSuccess: () -> Unit,
                         onError: () -> Unit)

    /**
     * onCanceled is kept apart from onError so an implementation can tell a dismissed rewarded ad
     * from one that failed to show.
     */
    fun showRewarded(activity: Activity,
                     appTrackingProperties: Map<String, Any>,
                     onSuccess: () -> Unit,
                     onError: () -> Unit,
                     onCanceled: () -> Unit)

    fun hasAnyRewardedLoaded(): Boolean

    fun doWhenARewardedIsAvailable(completion: () -> Unit)

    fun showBanner(containerView: ViewGroup, appTrackingProperties: Map<String, Any>)

    /**
     * Sponsored ads are addressed by placementId in both the load and the show calls.
     */
    fun loadSponsoredBanner(activity: Activity, placementId: String)

    fun showSponsoredBanner(placementId: String,
                            containerView: ViewGroup,
                            appTrackingProperties: Map<String, Any>)

    fun loadSponsoredInterstitial(activity: Activity, placementId: String)

    fun showSponsoredInterstitial(placementId: String,
                                  activity: Activity,
                                  appTrackingProperties: Map<String, Any>,
                                  onSuccess: () -> Unit,
                                  onError: () -> Unit)
}
