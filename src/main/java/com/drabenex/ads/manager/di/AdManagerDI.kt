package com.drabenex.ads.manager.di

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository
import com.drabenex.ads.manager.domain.CappingRulesRepository

/**
 * Holds the ad manager's current configuration; AdManagerAPI replaces it when the server answers.
 */
object AdManagerDI {
    @Volatile
    var configuration: AdManagerConfiguration = AdManagerConfiguration(emptyList())

    val adSpaceConfigurationsRepository = AdSpaceConfigurationsRepository { configuration }

    val cappingRulesRepository = CappingRulesRepository { configuration }
}
