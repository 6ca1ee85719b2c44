/*
 * Single entry point of the SDK. startWith records the activity, follows resumed activities so
 * that ads are created for the one in front, and initializes XMediatorSdk. The banner,
 * interstitial and rewarded objects are built along with the object itself, and all of them share
 * one activity provider that reads the latest weak reference. Each fullscreen factory attaches a
 * wrapper listener that forwards the ad's events, with its placement and auto-loading flag, to
 * that type's notifier.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.interstitial.InterstitialWrapperListener
import com.weldedor.android.xmediator.core.fullscreen.rewarded.RewardedWrapperListener
import java.lang.ref.WeakReference

/**
 * The SDK's facade: start it once, then use the banner, interstitial and rewarded APIs by
 * placement id. Ads are created for the activity that is currently resumed.
 */
object XMediatorAds {
    /**
     * Weak, so that a finished activity is not kept alive; after startWith it is replaced on every
     * resume.
     */
    private var activityRef = WeakReference<Activity>(null)
    /**
     * Reads the reference at each call, so every API built from it sees later replacements.
     */
    private val activityProvider = ActivityProvider { activityRef.get() }

    private val banner = BannerAds(activityProvider)

    private val interstitial: InterstitialAds = FullscreenEventNotifier<InterstitialAds.Listener>().let { notifier ->
        InterstitialAds(notifier, FullscreenAds(activityProvider) { activity, placementId, autoLoading ->
            Interstitial.create(activity, placementId).apply {
                listener = InterstitialWrapperListener(autoLoading, notifier, placementId)
            }
        })
    }

    /**
     * Unlike the banner and interstitial APIs, this one is reached as a public property rather
     * than through a getter.
     */
    val Rewarded: RewardedAds = FullscreenEventNotifier<RewardedAds.Listener>().let { notifier ->
        RewardedAds(notifier, FullscreenAds(activityProvider) { activity, placementId, autoLoading ->
            com.drabenex.xmediator.core.api.Rewarded.create(activity, placementId).apply {
                listener = RewardedWrapperListener(autoLoading, notifier, placementId)
            }
        })
    }

    fun getBanner(): BannerAds = banner

    fun getInterstitial(): InterstitialAds = interstitial

    /**
     * Starts the SDK; [success] runs once it is ready to load ads.
     */
    fun startWith(activity: Activity, appKey: String, initSettings: InitSettings, success: () -> Unit = {}) {
        // Set before init, so ads can be created before the first resume callback arrives.
        activityRef = WeakReference(activity)
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                activityRef = WeakReference(activity)
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // success runs only on InitResult.Success; any other result calls nothing.
        XMediatorSdk.initialize(activity, appKey, initSettings, onInitComplete = { result ->
            if (result is InitResult.Success) success()
        })
    }
}
