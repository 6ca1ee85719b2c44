package com.weldedor.android.xmediator.core.internal

/**
 * Owns banners and pauses them while they are not seen (see [BannerVisibilityCollector]).
 */
interface BannerController {
    val appStateProvider: AppStateProvider
}
