/*
 * Forwards each ad request from the delegate contract to an action built on demand by
 * X3MWrapperDI, so this class is only usable after X3MWrapperDI.inject has run; until then every
 * lateinit service read by a provider throws UninitializedPropertyAccessException. Show calls wrap
 * the caller's lambdas in listener objects, and onFailedToShow is mapped to onError. Sponsored
 * actions take their placement and view or activity when built and the remaining arguments when
 * invoked.
 */
package x3m.delegate

import android.app.Activity
import android.view.ViewGroup
import x3m.di.X3MWrapperDI
import x3m.domain.service.ShowInterstitialListener
import x3m.domain.service.ShowRewardedListener

class InitializedX3MDelegate : X3MDelegate {

    /**
     * A fresh action is built on every call, and the anonymous listener adds no logic, so
     * onSuccess and onError fire exactly when the action reports them.
     */
    override fun showInterstitial(activity: Activity, appTrackingProperties: Map<String, Any>, onSuccess: () -> Unit, onError: () -> Unit) {
        X3MWrapperDI.provideShowInterstitialAction().invoke(activity, appTrackingProperties, object : ShowInterstitialListener {
            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onFailedToShow() {
                onError.invoke()
            }
        })
    }

    /**
     * Rewarded adds a third outcome: onCanceled is passed through on its own rather than folded
     * into onError, so a user cancel is not reported as a failure.
     */
    override fun showRewarded(activity: Activity, appTrackingProperties: Map<String, Any>, onSuccess: () -> Unit, onError: () -> Unit, onCanceled: () -> Unit) {
        X3MWrapperDI.provideShowRewardedAction().invoke(activity, appTrackingProperties, object : ShowRewardedListener {
            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onFailedToShow() {
                onError.invoke()
            }

            override fun onCanceled() {
                onCanceled.invoke()
            }

        })
    }

    override fun hasAnyRewardedLoaded() = X3MWrapperDI.provideHasAnyRewardedLoadedAction().invoke()

    override fun doWhenARewardedIsAvailable(completion: () -> Unit) {
        X3MWrapperDI.provideDoWhenARewardedIsAvailableAction().invoke(completion)
    }

    override fun showBanner(containerView: ViewGroup, appTrackingProperties: Map<String, Any>) {
        X3MWrapperDI.provideShowBannerAction().invoke(containerView, appTrackingProperties)
    }


    override fun loadSponsoredBanner(activity: Activity, placementId: String) {
        X3MWrapperDI.provideLoadSponsoredBannerAction(activity, placementId).invoke()
    }

    override fun showSponsoredBanner(placementId: String, containerView: ViewGroup, appTrackingProperties: Map<String, Any>) {
        X3MWrapperDI.provideShowSponsoredBannerAction(placementId, containerView).invoke(appTrackingProperties)
    }

    override fun loadSponsoredInterstitial(activity: Activity, placementId: String) {
        X3MWrapperDI.provideLoadSponsoredInterstitialAction(activity, placementId).invoke()
    }

    /**
     * Reuses ShowInterstitialListener, so sponsored interstitial results reach the caller through
     * the same two callbacks as regular interstitials.
     */
    override fun showSponsoredInterstitial(placementId: String, activity: Activity, appTrackingProperties: Map<String, Any>, onSuccess: () -> Unit, onError: () -> Unit) {
        X3MWrapperDI.provideShowSponsoredInterstitialAction(placementId).invoke(activity, appTrackingProperties, object : ShowInterstitialListener {
            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onFailedToShow() {
                onError.invoke()
            }
        })
    }
}
