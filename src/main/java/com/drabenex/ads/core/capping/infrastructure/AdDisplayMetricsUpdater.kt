package com.drabenex.ads.core.capping.infrastructure

import com.drabenex.ads.manager.domain.CappingRulesRepository

/**
 * Records each ad shown by a space, keeping the times that its capping rules can still count.
 */
class AdDisplayMetricsUpdater(
    private val store: AdDisplayMetricsStore,
    private val cappingRules: () -> CappingRulesRepository?,
    private val clock: () -> Long = { System.currentTimeMillis() }
) {
    fun adDisplayed(adSpaceName: String) {
        val now = clock()
        val longestPeriod = cappingRules()?.findBy(adSpaceName)?.maxOfOrNull { it.periodMillis } ?: 0L
        store.addDisplay(adSpaceName, now, now - longestPeriod)
    }
}
