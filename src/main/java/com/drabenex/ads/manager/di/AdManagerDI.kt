package com.drabenex.ads.manager.di

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository

/**
 * Holds the ad manager's current configuration; AdManagerAPI replaces it when the server answers.
 */
object AdManagerDI {
    @Volatile
    var configuration: AdManagerConfiguration = AdManagerConfiguration(emptyList())

    val adSpaceConfigurationsRepository = AdSpaceConfigurationsRepository { configuration }
}
