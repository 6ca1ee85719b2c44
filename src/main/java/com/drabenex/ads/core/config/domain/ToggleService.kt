/*
 * Declares the feature-toggle queries the ads core reads; each method answers a yes/no question,
 * and two of them take an ad space name so the answer can differ from one space to another.
 */
package com.drabenex.ads.core.config.domain

interface ToggleService {
    fun isEnabled(tag: String): Boolean
    fun isSponsoredEnabled(): Boolean
    fun isSponsoredBannerEnabledFor(adSpaceName: String): Boolean
    fun isSponsoredInterstitialEnabledFor(adSpaceName: String): Boolean
    fun isRewardedRefactorEnabled(): Boolean
    fun isInterstitialRefactorEnabled(): Boolean
    fun isPollfishRefactorEnabled(): Boolean
    fun isBannerRefactorEnabled(): Boolean
    fun isClearBannerEnabled(): Boolean
    fun isXAdsInitRefactorEnabled(): Boolean
    fun isInitializeNetworksIOEnabled(): Boolean
    fun isLoadCallbackEnabled(): Boolean
    fun isReadyCheckEnabled(): Boolean
    fun isNewXAdsInitTrackEnabled(): Boolean
    fun isClearObserverEnabled(): Boolean
    fun isLeakActivityDisabled(): Boolean
}
