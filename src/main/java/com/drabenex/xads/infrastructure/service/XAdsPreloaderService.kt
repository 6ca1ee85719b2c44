/*
 * Picks the XMediator spaces from the ad manager configuration and puts one preloaded ad per kind
 * into the shared PreloaderAPI repository. Each ad starts loading as soon as it is built.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.manager.di.AdManagerDI
import com.drabenex.xads.domain.service.PreloaderService
import com.drabenex.xads.preloader.PreloaderAPI
import com.drabenex.xads.preloader.domain.model.AdType as PreloadAdType
import com.drabenex.xads.preloader.infrastructure.XMediatorPreloadedAd

/**
 * Preloads, over the activity, one XMediator interstitial and one rewarded ad: the placements of the
 * first such spaces in the ad manager's configuration.
 */
class XAdsPreloaderService(private val activity: Activity) : PreloaderService {

    override suspend fun start() {
        // The filter keeps configuration order, so firstOrNull below picks the earliest matching
        // space.
        val spaces = AdManagerDI.configuration.adSpaceConfigurations.filter { AdServer.of(it.serverInternal) == AdServer.xmediator }
        // With no interstitial space, nothing is put, and the repository answers NotRequested for
        // that kind.
        spaces.firstOrNull { it.type == AdType.INTERSTITIAL.type }?.let {
            // The space's id is used as the XMediator placement id.
            PreloaderAPI.getRepository().put(PreloadAdType.Interstitial, XMediatorPreloadedAd.interstitial(activity, it.id))
        }
        spaces.firstOrNull { it.type == AdType.VIDEO_REWARD.type }?.let {
            PreloaderAPI.getRepository().put(PreloadAdType.Rewarded, XMediatorPreloadedAd.rewarded(activity, it.id))
        }
    }
}
