package com.drabenex.ads.manager

import com.drabenex.ads.manager.domain.AdManagerConfiguration

/**
 * The configuration used until the ad manager server answers.
 */
interface AdManagerConfigurationsDefault {
    fun get(isTablet: Boolean): AdManagerConfiguration
}
