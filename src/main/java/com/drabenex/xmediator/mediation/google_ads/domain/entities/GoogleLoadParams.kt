package com.drabenex.xmediator.mediation.google_ads.domain.entities

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration

/**
 * What one Google Ad Manager load needs: the ad unit, its targeting and consent, and how the ad is
 * hosted and counted.
 */
data class GoogleLoadParams(
    val adunitId: String,
    val mediationName: String,
    val customTargeting: Map<String, String> = emptyMap(),
    val consent: ConsentConfiguration = ConsentConfiguration(),
    val useApplicationContext: Boolean = false,
    val blockDescendantsFocusability: Boolean = false,
    val useImpressionEcpm: Boolean = false,
)
