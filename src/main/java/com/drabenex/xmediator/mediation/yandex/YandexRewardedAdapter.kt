/*
 * Adapts the Yandex rewarded ad loader to the mediator's RewardedAdapter contract. onLoad
 * registers one AdListener and requests an ad. When the ad loads, that same listener is attached
 * to the ad as its event listener, so load, show, click, impression, reward and dismiss events all
 * go through one object to the base class's listeners. The shared state is rewardedAd: it is set
 * on load and cleared on dismiss or destroy, and isReady reflects it. onShowed does nothing until
 * a load has succeeded.
 */
package com.drabenex.xmediator.mediation.yandex

import android.app.Activity
import android.content.Context

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

class YandexRewardedAdapter(
    context: Context,
    private val adRequest: AdRequestConfiguration
) : RewardedAdapter() {

    private val rewardedAdLoader = RewardedAdLoader(context)
    private var rewardedAd: RewardedAd? = null
    /**
     * This is true only between a successful load and the dismissal or destroy that clears the ad.
     */
    override fun isReady() = rewardedAd != null

    override fun onLoad() {
        // Each load registers a fresh listener, which later also becomes the loaded ad's event
        // listener.
        rewardedAdLoader.setAdLoadListener(AdListener())
        rewardedAdLoader.loadAd(adRequest)
    }

    override fun onShowed(activity: Activity) {
        rewardedAd?.show(activity)
    }

    override fun onDestroy() {
        // Both listeners are detached so that late SDK callbacks cannot reach loadListener or
        // showListener after destroy.
        rewardedAdLoader.setAdLoadListener(null)
        rewardedAd?.setAdEventListener(null)
        rewardedAd = null
    }

    inner class AdListener : RewardedAdLoadListener, RewardedAdEventListener {

        override fun onAdLoaded(ad: RewardedAd) {
            XMediatorLogger.info(Category.yandex) { "Rewarded.onAdLoaded: AdInfo: ${ad.info}" }
            // The listener is attached before the ad is stored and loadListener is notified, so
            // show events from this ad arrive on the same listener.
            ad.setAdEventListener(this)
            rewardedAd = ad
            loadListener?.onLoaded()
        }

        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            XMediatorLogger.info(Category.yandex) { "Rewarded.onAdFailedToLoad: Error: $adRequestError" }
            // The SDK's error code and description pass through unchanged as the load failure.
            val failed = AdapterLoadError.RequestFailed(adRequestError.code, reason = adRequestError.description)
            loadListener?.onFailedToLoad(failed)
        }

        override fun onAdShown() {
            XMediatorLogger.debug(Category.yandex) { "Rewarded.onAdShown" }
            showListener?.onShowed()
        }

        override fun onAdFailedToShow(adError: AdError) {
            XMediatorLogger.error(Category.yandex) { "Rewarded.onAdFailedToShow: Error: ${adError.description}" }
            val failed = AdapterShowError.ShowFailed(errorName = adError.description)
            showListener?.onFailedToShow(failed)
        }

        override fun onAdDismissed() {
            XMediatorLogger.debug(Category.yandex) { "Rewarded.onAdDismissed" }
            // Clearing the ad after dismissal makes isReady false, so a shown ad cannot be shown
            // again and a new onLoad is needed.
            rewardedAd?.setAdEventListener(null)
            rewardedAd = null
            showListener?.onDismissed()
        }

        override fun onAdClicked() {
            XMediatorLogger.debug(Category.yandex) { "Rewarded.onAdClicked" }
            showListener?.onClicked()
        }

        override fun onAdImpression(data: ImpressionData?) {
            XMediatorLogger.info(Category.yandex) { "Rewarded.onAdImpression: ${data?.rawData}" }
            showListener?.onNetworkImpression()
        }

        override fun onRewarded(reward: Reward) {
            XMediatorLogger.info(Category.yandex) { "Rewarded.onRewarded: Type: ${reward.type}, Amount: ${reward.amount}" }
            // Reward type and amount are only logged; onEarnReward receives neither of them.
            rewardListener?.onEarnReward()
        }
    }
}
