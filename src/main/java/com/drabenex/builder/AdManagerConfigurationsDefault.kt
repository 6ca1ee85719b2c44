package com.drabenex.builder

import com.drabenex.ads.manager.domain.AdManagerConfiguration

/**
 * The app's ad space configuration, used until the ad manager server answers.
 */
interface AdManagerConfigurationsDefault {
    fun get(isTablet: Boolean): AdManagerConfiguration
}
