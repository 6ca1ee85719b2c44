package com.drabenex.xads.preloader.infrastructure

import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadResult
import com.drabenex.xads.preloader.domain.services.PreloadService
import java.util.concurrent.ConcurrentHashMap

/**
 * The preloaded ad of each kind; a kind that no ad was preloaded for is not requested.
 */
class PreloadedAdsRepository : PreloadService {
    private val ads = ConcurrentHashMap<AdType, XMediatorPreloadedAd>()

    fun put(adType: AdType, ad: XMediatorPreloadedAd) {
        ads[adType] = ad
    }

    override fun getPreloadAd(adType: AdType): PreloadResult = ads[adType]?.result() ?: PreloadResult.NotRequested
}
