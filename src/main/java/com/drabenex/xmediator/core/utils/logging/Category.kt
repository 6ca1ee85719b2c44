package com.drabenex.xmediator.core.utils.logging

/**
 * A log area; the name is the tag's suffix and what the remote log configuration selects by.
 * Networks add their own through extensions on the companion.
 */
data class Category(val name: String) {
    companion object {
        val Default = Category("CORE")
        val RewardedAds = Category("REWARDED-ADS")
        val adCache = Category("AD-CACHE")
    }
}
