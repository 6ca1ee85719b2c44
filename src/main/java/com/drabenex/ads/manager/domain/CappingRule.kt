package com.drabenex.ads.manager.domain

/**
 * At most maxImpressions shows of the ad space within any periodMillis.
 */
data class CappingRule(val adSpaceName: String, val maxImpressions: Int, val periodMillis: Long)
