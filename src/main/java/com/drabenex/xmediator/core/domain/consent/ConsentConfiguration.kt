package com.drabenex.xmediator.core.domain.consent

/**
 * The user's privacy choices as the app set them; null means not set.
 */
data class ConsentConfiguration(
    val hasUserConsent: Boolean? = null,
    val doNotSell: Boolean? = null,
    val isChildDirected: Boolean? = null
)
