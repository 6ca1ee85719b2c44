/*
 * Answers every ToggleService query by checking whether a tag name is present in the XTags
 * category "toggles". Each method picks a fixed tag name from the private constants, and the two
 * per-space methods append the ad space name to a prefix. Three methods invert the lookup, so
 * their feature is on unless a disabling tag is present.
 */
package com.drabenex.ads.core.config.infrastructure

import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.tags.XTags

class XTagsToggleService : ToggleService {

    override fun isEnabled(tag: String) = isToggleEnabled(tag)

    override fun isBannerRefactorEnabled() = isToggleEnabled(bannerRefactorEnabled)

    override fun isSponsoredEnabled() = isToggleEnabled(sponsoredRefactorEnabled)

    /**
     * The tag name is the prefix plus the space name, so for "home" the lookup checks
     * "sq_ban_enabled_home"; the interstitial variant below builds its name the same way.
     */
    override fun isSponsoredBannerEnabledFor(adSpaceName: String) =
            isToggleEnabled(sponsoredBannerSpaceEnabled + adSpaceName)

    override fun isSponsoredInterstitialEnabledFor(adSpaceName: String) =
            isToggleEnabled(sponsoredInterstitialSpaceEnabled + adSpaceName)

    override fun isRewardedRefactorEnabled() = isToggleEnabled(rewardedRefactorEnabled)

    override fun isInterstitialRefactorEnabled() = isToggleEnabled(interstitialRefactorEnabled)

    override fun isPollfishRefactorEnabled() = isToggleEnabled(pollfishRefactorEnabled)

    override fun isClearBannerEnabled() = isToggleEnabled(clearBannerEnabled)

    override fun isXAdsInitRefactorEnabled() = isToggleEnabled(xadsInitRefactorEnabled)

    override fun isInitializeNetworksIOEnabled() = isToggleEnabled(initializeNetworksIOEnabled)

    /**
     * Inverted: with no tag present this returns true, and adding the disabled tag turns it off;
     * the same holds for the next two methods.
     */
    override fun isLoadCallbackEnabled() = !isToggleEnabled(isLoadCallbackDisabled)

    override fun isReadyCheckEnabled() = !isToggleEnabled(readyCheckDisabled)

    override fun isNewXAdsInitTrackEnabled() = !isToggleEnabled(isNewXAdsInitTrackDisabled)

    override fun isClearObserverEnabled() = isToggleEnabled(isClearObserverEnabled)

    /**
     * Not inverted: this is true only when the tag is present in the category.
     */
    override fun isLeakActivityDisabled() = isToggleEnabled(isLeakActivityDisabled)

    /**
     * All lookups share the single category "toggles", so a tag with the same name in any other
     * category has no effect.
     */
    private fun isToggleEnabled(toggleName: String) =
        XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(toggleName))
}

private const val sponsoredRefactorEnabled = "sq_refactor_enabled"
private const val sponsoredBannerSpaceEnabled = "sq_ban_enabled_"
private const val sponsoredInterstitialSpaceEnabled = "sq_itt_enabled_"
private const val rewardedRefactorEnabled = "rewarded_refactor_enabled"
private const val interstitialRefactorEnabled = "interstitial_refactor_enabled"
private const val pollfishRefactorEnabled = "pollfish_refactor_enabled"
private const val bannerRefactorEnabled = "banner_refactor_enabled"
private const val clearBannerEnabled = "clear_banner_enabled"
private const val isLoadCallbackDisabled = "is_load_callback_disabled"
private const val readyCheckDisabled = "ready_check_disabled"
private const val isNewXAdsInitTrackDisabled = "is_new_xads_init_track_disabled"
private const val isClearObserverEnabled = "is_clear_observer_enabled"
private const val xadsInitRefactorEnabled = "xads_init_refactor_enabled"
private const val initializeNetworksIOEnabled = "initialize_networks_io_enabled"
private const val isLeakActivityDisabled = "is_leak_activity_disabled"
