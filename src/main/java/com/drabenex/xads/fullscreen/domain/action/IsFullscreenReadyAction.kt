package com.drabenex.xads.fullscreen.domain.action

import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadResult
import com.drabenex.xads.preloader.domain.services.PreloadService

/**
 * Whether the preloaded ad of the kind is ready to show.
 */
class IsFullscreenReadyAction(
    private val adType: AdType,
    private val preloadService: PreloadService,
    private val trackEventAction: TrackEventAction
) {
    operator fun invoke(): Boolean = preloadService.getPreloadAd(adType) is PreloadResult.Ready
}
