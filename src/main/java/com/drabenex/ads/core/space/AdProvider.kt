package com.drabenex.ads.core.space

import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig

/**
 * Hands out the ad spaces of the app by name.
 */
interface AdProvider {
    fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String): AdSpace
    fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String): AdSpace
}
