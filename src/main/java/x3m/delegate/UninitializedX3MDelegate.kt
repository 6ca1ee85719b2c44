/*
 * Stands in for the delegate before the SDK is set up: most methods only log a debug message under
 * the X3M tag. None of the caller's onSuccess, onError, onCanceled or completion lambdas are ever
 * invoked, so a caller waiting on one gets no answer.
 */
package x3m.delegate

import android.app.Activity
import android.view.ViewGroup
import com.drabenex.xads.logger.AdsLogger

class UninitializedX3MDelegate : X3MDelegate {

    override fun showInterstitial(activity: Activity, appTrackingProperties: Map<String, Any>, onSuccess: () -> Unit, onError: () -> Unit) {
        logError()
    }

    override fun showRewarded(activity: Activity, appTrackingProperties: Map<String, Any>, onSuccess: () -> Unit, onError: () -> Unit, onCanceled: () -> Unit) {
        logError()
    }

    /**
     * also runs logError first and still returns false, so callers are told no rewarded ad is
     * loaded.
     */
    override fun hasAnyRewardedLoaded() = false.also {
        logError()
    }

    override fun doWhenARewardedIsAvailable(completion: () -> Unit) = logError()

    override fun showBanner(containerView: ViewGroup, appTrackingProperties: Map<String, Any>) = logError()

    override fun loadSponsoredBanner(activity: Activity, placementId: String) = logError()

    override fun showSponsoredBanner(placementId: String, containerView: ViewGroup, appTrackingProperties: Map<String, Any>) = logError()

    override fun loadSponsoredInterstitial(activity: Activity, placementId: String) {
    }

    override fun showSponsoredInterstitial(placementId: String, activity: Activity, appTrackingProperties: Map<String, Any>, onSuccess: () -> Unit, onError: () -> Unit) = logError()

    private fun logError() {
        AdsLogger.debug("X3M", "X3M not Initialized")
    }
}
