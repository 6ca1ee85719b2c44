/*
 * Ad formats and the type strings that name them.
 */
package com.drabenex.ads.core.config.domain

enum class AdType(val type: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    VIDEO_REWARD("rewarded")
}
