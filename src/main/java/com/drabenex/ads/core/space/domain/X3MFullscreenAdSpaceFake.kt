/*
 * Presents fullscreen ads from the static X3MWrapper through the AdSpace contract, choosing
 * rewarded, sponsored interstitial or plain interstitial from substrings of the space name.
 * Construction calls preload at once, which reports LOADED to observers either immediately or from
 * a wrapper callback. The show callbacks turn wrapper outcomes into COMPLETED, FAILED_SHOW or
 * CANCELED events. Every event carries the same configuration, built once from the name. A LOADED
 * sent during construction reaches only observers already registered in the supplied
 * observableSupport.
 */
package com.drabenex.ads.core.space.domain

import android.app.Activity
import android.util.Log

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport

import x3m.X3MWrapper

/**
 * Ad space that shows fullscreen X3M ads.
 * Ad spaces with "interstitial" inside their name are interstitials, all others are rewarded.
 */
class X3MFullscreenAdSpaceFake(
    private val name: String,
    private val appProperties: CustomTrackingProperties,
    private val activity: Activity,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) :
    AdSpace,
    Observable<AdSpaceEvent> by observableSupport {

    private val spaceConfiguration = createAdSpaceConfiguration()
    private val showCancel: () -> Unit = { notifyEvent(AdSpaceEventType.CANCELED) }
    private val showError: () -> Unit = { notifyEvent(AdSpaceEventType.FAILED_SHOW) }
    private val showSuccess: () -> Unit = { notifyEvent(AdSpaceEventType.COMPLETED) }
    private val loadSuccess: () -> Unit = { notifyEvent(AdSpaceEventType.LOADED) }

    /**
     * Property initializers run in declaration order, so spaceConfiguration and the callbacks are
     * set before preload can fire loadSuccess; moving this block above them would let notifyEvent
     * run before they are set.
     */
    init {
        preload()
    }

    /**
     * Interstitials report AVAILABLE unconditionally; only rewarded spaces ask the wrapper.
     */
    override fun status(): AdStatus {
        return if (isRewarded()) {
            if (X3MWrapper.hasAnyRewardedLoaded()) {
                AdStatus.AVAILABLE
            } else {

                AdStatus.UNAVAILABLE
            }
        } else {
            AdStatus.AVAILABLE
        }
    }

    override fun show() {
        when {
            isRewarded() -> {
                X3MWrapper.showRewarded(
                    activity,
                    appProperties.get(),
                    showSuccess,
                    showError,
                    showCancel
                )
            }
            // This branch is reached only when the name contains "interstitial", so
            // "sponsored_interstitial" selects it, while "sponsored" alone is treated as rewarded.
            isSponsoredInterstitial() -> {
                X3MWrapper.showSponsoredInterstitial(
                    name,
                    activity,
                    appProperties.get(),
                    showSuccess,
                    showError
                )
            }
            else -> {
                X3MWrapper.showInterstitial(activity, appProperties.get(), showSuccess, showError)
            }
        }
    }

    override fun preload() {
        // Non-rewarded spaces, and rewarded ones with nothing loaded yet, wait for the wrapper's
        // rewarded-availability callback before sending LOADED.
        if (isRewarded() && X3MWrapper.hasAnyRewardedLoaded()) {
            loadSuccess()
        } else {
            X3MWrapper.doWhenARewardedIsAvailable {
                loadSuccess()
            }
        }
    }

    override fun dispose() {
        Log.d("X3M", "Disposing interstitial")
    }

    private fun createAdSpaceConfiguration(): AdSpaceConfiguration {
        // The type follows the same name test as isRewarded, so events label a space
        // "interstitial" exactly when show takes an interstitial branch.
        val spaceType = if (isRewarded()) "rewarded" else "interstitial"
        return AdSpaceConfiguration(name, "", "", spaceType)
    }

    private fun notifyEvent(eventType: AdSpaceEventType) {
        observableSupport.notify(
            AdSpaceEvent(
                eventType,
                spaceConfiguration
            )
        )
    }

    /**
     * The match is case-sensitive, so "Interstitial_home" counts as rewarded.
     */
    private fun isRewarded(): Boolean = !name.contains("interstitial")

    private fun isSponsoredInterstitial(): Boolean = name.contains("sponsored")
}
