/*
 * Lists the three ad formats, each with a short code and a readable long name.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

enum class AdType(val value: String, val longName: String) {
    BANNER("ban", "Banner"),
    INTERSTITIAL("itt", "Interstitial"),
    REWARDED("rew", "Rewarded");

    companion object
}
