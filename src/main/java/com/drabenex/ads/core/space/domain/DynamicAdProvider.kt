/*
 * Hands out ad spaces for embedded and fullscreen placements, choosing between a fake space driven
 * by feature toggles and a DynamicAdSpace built from the ad space configuration. When the module
 * is initialized and a toggle matches the name, the fake is returned directly. Otherwise a
 * DynamicAdSpace is created with a lazy repository lookup and a creation lambda that checks the
 * toggles again before falling back to the first matching factory. Spaces made before
 * initialization are kept in a list until moduleReady resolves their pending actions and empties
 * it.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsUpdater
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository

import java.lang.ref.WeakReference

class DynamicAdProvider(
    private val moduleInitialized: () -> Boolean,
    private val adSpaceConfigurationsRepository: AdSpaceConfigurationsRepository,
    private val isAdAllowed: IsAdAllowed,
    private val adDisplayMetricsUpdater: AdDisplayMetricsUpdater,
    private val customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
    private val embeddedAdSpaceFactories: () -> List<IEmbeddedAdSpaceFactory>,
    private val fullscreenAdSpaceFactories: () -> List<FullscreenAdSpaceFactory>,
    private val lifecycleCallbacks: ActivityLifecycleCallbacks,
    private val togglesService: ToggleService
) : AdProvider {

    /**
     * Holds only spaces created while moduleInitialized returned false; moduleReady empties it.
     */
    private var adSpaces = mutableListOf<AdSpace>()

    /**
     * The toggle check is skipped before initialization, so the space is then always wrapped and
     * stored, and the toggle is checked inside createEmbedded instead.
     */
    override fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String): AdSpace =
        if (moduleInitialized() && shouldCreateDynamicAdSpaceFake(adSpaceName)) {
            createDynamicAdSpaceFake(adSpaceName, targetConfig)
        } else {
            createAndStoreDynamicAdSpace(adSpaceName, AdSpaceType.EMBEDDED) {
                createEmbedded(it, adSpaceName, targetConfig)
            }
        }

    override fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String): AdSpace =
        if (moduleInitialized() && isAnyFullscreenRefactorEnabled(adSpaceName)) {
            createFullscreenAdSpaceFake(adSpaceName, targetConfig)
        } else {
            createAndStoreDynamicAdSpace(adSpaceName, AdSpaceType.FULLSCREEN) {
                createFullscreen(it, adSpaceName, targetConfig)
            }
        }

    // Spaces created before the module is ready are kept so their pending actions can be resolved later
    private fun createAndStoreDynamicAdSpace(
        adSpaceName: String,
        adSpaceType: AdSpaceType,
        createSpace: (AdSpaceConfiguration) -> AdSpace?
    ): AdSpace = createDynamicAdSpace(adSpaceName, adSpaceType, createSpace).also {
        if (moduleInitialized().not()) adSpaces.add(it)
    }

    /**
     * For "home_banner" the banner refactor toggle alone decides; a name containing "sponsored"
     * skips that toggle and passes only through the per-space sponsored banner toggle.
     */
    private fun shouldCreateDynamicAdSpaceFake(adSpaceName: String) =
        (togglesService.isBannerRefactorEnabled() && !adSpaceName.isSponsored()) ||
                togglesService.isSponsoredBannerEnabledFor(adSpaceName)

    private fun createDynamicAdSpaceFake(
        adSpaceName: String,
        targetConfig: EmbeddedAdTargetConfig
    ) = DynamicAdSpaceFake(
        adSpaceName,
        targetConfig.targetViewGroup,
        targetConfig.lifecycleOwner,
        targetConfig.customTrackingProperties
    )

    private fun createFullscreenAdSpaceFake(
        adSpaceName: String,
        targetConfig: FullscreenAdTargetConfig
    ): AdSpace = FullscreenAdSpaceFake(
        adSpaceName,
        WeakReference(targetConfig.lifecycleOwner),
        targetConfig.customTrackingProperties,
        targetConfig.activity
    )

    private fun createDynamicAdSpace(
        adSpaceName: String,
        adSpaceType: AdSpaceType,
        createSpace: (AdSpaceConfiguration) -> AdSpace?
    ): AdSpace = DynamicAdSpace(
        moduleInitialized = moduleInitialized,
        adSpaceConfiguration = {
            adSpaceConfigurationsRepository.findBy(
                adSpaceName,
                adSpaceType.toAdManagerSpaceType()
            ).toCoreAdSpaceConfiguration()
        },
        isAdAllowed = isAdAllowed,
        adDisplayMetricsUpdater = adDisplayMetricsUpdater,
        createSpace = createSpace,
        spaceType = adSpaceType
    )

    private fun createEmbedded(
        adSpaceConfiguration: AdSpaceConfiguration,
        adSpaceName: String,
        targetConfig: EmbeddedAdTargetConfig
    ): AdSpace? = if (shouldCreateDynamicAdSpaceFake(adSpaceName)) {
        createDynamicAdSpaceFake(adSpaceName, targetConfig)
    } else {
        (embeddedAdSpaceFactories()
            .firstOrNull { it.appliesFor(adSpaceConfiguration.server) }
            ?.create(targetConfig, adSpaceConfiguration, customSegmentProperties)
            ?.also { space -> if (space is EmbeddedAdSpace) space.registerCallbacks(lifecycleCallbacks) })
    }

    private fun createFullscreen(
        adSpaceConfiguration: AdSpaceConfiguration,
        adSpaceName: String,
        targetConfig: FullscreenAdTargetConfig
    ): AdSpace? = if (isAnyFullscreenRefactorEnabled(adSpaceName)) {
        createFullscreenAdSpaceFake(adSpaceName, targetConfig)
    } else {
        (fullscreenAdSpaceFactories()
            .firstOrNull { it.appliesFor(adSpaceConfiguration.server) }
            ?.create(targetConfig, adSpaceConfiguration, customSegmentProperties)
            ?.also { space -> if (space is FullscreenAdSpace) space.registerCallbacks(lifecycleCallbacks) })
    }

    /**
     * Example: with only the rewarded toggle on, "level_end" gives true but "survey_daily" gives
     * false, as pollfish spaces need the pollfish toggle.
     */
    private fun isAnyFullscreenRefactorEnabled(adSpaceName: String) =
        adSpaceName.isRewardedOrInterstitialEnabled() ||
                adSpaceName.isSponsoredEnabled() || adSpaceName.isPollfishEnabled()

    private fun String.isPollfishEnabled() =
        isPollfishSpace() && togglesService.isPollfishRefactorEnabled()

    private fun String.isSponsoredEnabled() = togglesService.isSponsoredInterstitialEnabledFor(this)

    private fun String.isRewardedOrInterstitialEnabled() =
        (togglesService.isRewardedRefactorEnabled() || togglesService.isInterstitialRefactorEnabled()) &&
                !isPollfishSpace() && !isSponsored()

    /**
     * Plain substring checks, so any name containing "offerwall" or "survey" counts, wherever it
     * appears.
     */
    private fun String.isPollfishSpace() = contains("offerwall") || contains("survey")

    private fun String.isSponsored() = contains("sponsored")

    fun moduleReady() {
        // Only DynamicAdSpace entries get their pending actions resolved; the list is cleared
        // afterwards, so a second call does nothing.
        adSpaces.filterIsInstance<DynamicAdSpace>().forEach { it.resolvePendingActions() }
        adSpaces.clear()
    }
}
