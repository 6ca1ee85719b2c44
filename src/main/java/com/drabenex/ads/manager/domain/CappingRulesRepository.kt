package com.drabenex.ads.manager.domain

/**
 * The capping rules of the ad manager's current configuration, looked up by ad space name.
 */
class CappingRulesRepository(private val configuration: () -> AdManagerConfiguration) {
    fun findBy(adSpaceName: String): List<CappingRule> =
        configuration().cappingRules.filter { it.adSpaceName == adSpaceName }
}
