package com.drabenex.ads.core.capping.action

import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsStore
import com.drabenex.ads.manager.domain.CappingRulesRepository

/**
 * An ad space may show an ad unless one of its capping rules has already counted maxImpressions
 * shows within its period. Before the rules are known nothing is capped.
 */
class IsAdAllowed(
    private val store: AdDisplayMetricsStore,
    private val cappingRules: () -> CappingRulesRepository?,
    private val clock: () -> Long = { System.currentTimeMillis() }
) {
    operator fun invoke(adSpaceName: String): Boolean {
        val rules = cappingRules()?.findBy(adSpaceName).orEmpty()
        if (rules.isEmpty()) return true
        val now = clock()
        val times = store.displayTimes(adSpaceName)
        return rules.all { rule -> times.count { it > now - rule.periodMillis } < rule.maxImpressions }
    }
}
