/*
 * Turns nullable consent flags into the integer codes that Pangle's global PAGConfig setters take.
 * updateConsent pushes all three flags from a Consent value. GDPR and do-not-sell are skipped when
 * null, so earlier SDK settings stay. Child-directed is always sent, with null written as -1.
 */
package com.drabenex.xmediator.mediation.pangle.utils

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.drabenex.xmediator.mediation.pangle.entities.Consent

internal object ConsentUtils {

    internal fun updateConsent(consent: Consent) {
        updateHasUserConsent(consent.hasUserConsent)
        updateDoNotSell(consent.doNotSell)
        updateIsChildDirected(consent.isChildDirected)
    }

    private fun updateHasUserConsent(hasUserConsent: Boolean?) {
        hasUserConsent ?: return
        PAGConfig.setGDPRConsent(hasUserConsent.toPangleGDPR())
    }

    private fun updateDoNotSell(doNotSell: Boolean?) {
        doNotSell ?: return
        PAGConfig.setDoNotSell(doNotSell.toPangleCCPA())
    }

    private fun updateIsChildDirected(isChildDirected: Boolean?) {
        PAGConfig.setChildDirected(isChildDirected.toPangleChildDirected())
    }

    /**
     * Three-way mapping: true gives 1, false gives 0, and null gives -1. An unknown child-directed
     * state is therefore still written explicitly rather than skipped.
     */
    internal fun Boolean?.toPangleChildDirected(): Int {
        return if (this != null) {
            if (this) 1 else 0
        } else {
            -1 // unknown
        }
    }

    internal fun Boolean.toPangleCCPA(): Int = if (this) 1 else 0

    internal fun Boolean.toPangleGDPR(): Int = if (this) 1 else 0
}
