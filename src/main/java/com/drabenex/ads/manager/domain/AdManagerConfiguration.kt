/*
 * The ad manager's whole configuration; capping rules default to none.
 */
package com.drabenex.ads.manager.domain

data class AdManagerConfiguration(
    val adSpaceConfigurations: List<AdSpaceConfiguration>,
    val cappingRules: List<CappingRule> = emptyList()
)
