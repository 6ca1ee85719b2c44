/*
 * Asks where the preloaded ad of a kind stands, without suspending.
 */
package com.drabenex.xads.preloader.domain.services

import com.drabenex.xads.preloader.domain.model.AdType

interface PreloadService {
    fun getPreloadAd(adType: AdType): PreloadResult
}
