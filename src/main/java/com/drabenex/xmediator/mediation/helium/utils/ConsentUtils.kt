package com.drabenex.xmediator.mediation.helium.utils

import com.chartboost.heliumsdk.HeliumSdk
import com.drabenex.xmediator.mediation.helium.entities.Consent

/**
 * A null flag is not passed on, leaving whatever Helium already holds.
 */
internal fun configConsent(consent: Consent) {
    consent.hasUserConsent?.let(HeliumSdk::setHasUserConsent)
    consent.doNotSell?.let(HeliumSdk::setDoNotSell)
    consent.isChildDirected?.let(HeliumSdk::setChildDirected)
}
