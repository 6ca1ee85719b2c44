package com.drabenex.ads.unity

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.builder.AdManagerConfigurationsDefault

/**
 * The spaces that Unity has asked for so far; the list grows with each provide call.
 */
class UnityDefaultAdManagerConfiguration(
    private val adSpaceConfigurations: List<AdSpaceConfiguration>
) : AdManagerConfigurationsDefault {
    override fun get(isTablet: Boolean) = AdManagerConfiguration(adSpaceConfigurations.toList())
}
