/*
 * Builder-side counterparts of ConsentUtils, borrowing its integer mappings through
 * with(ConsentUtils). Each function sets one consent field on a PAGConfig.Builder. GDPR and
 * do-not-sell are left unset when null, but child-directed is always set.
 */
@file:JvmName("ConsentUtilsKt")

package com.drabenex.xmediator.mediation.pangle.utils

import com.bytedance.sdk.openadsdk.api.init.PAGConfig

/**
 * GDPR Consent
 */
fun PAGConfig.Builder.setHasUserConsentInternal(hasUserConsent: Boolean?) {
    hasUserConsent ?: return
    setGDPRConsent(with(ConsentUtils) { hasUserConsent.toPangleGDPR() })
}

/**
 * CCPA Consent
 */
fun PAGConfig.Builder.setDoNotSellInternal(doNotSell: Boolean?) {
    doNotSell ?: return
    setDoNotSell(with(ConsentUtils) { doNotSell.toPangleCCPA() })
}

/**
 * Children's online privacy Settings
 */
fun PAGConfig.Builder.setChildDirectedInternal(isChildDirected: Boolean?) {
    setChildDirected(with(ConsentUtils) { isChildDirected.toPangleChildDirected() })
}
