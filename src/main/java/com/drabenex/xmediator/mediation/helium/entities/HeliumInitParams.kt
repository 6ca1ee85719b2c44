/*
 * Settings for starting Helium, together with the user's consent flags.
 */
package com.drabenex.xmediator.mediation.helium.entities

internal data class HeliumInitParams(
    val mediatorId: String,
    val appSignature: String,
    val test: Boolean,
    val verbose: Boolean,
    val consent: Consent
)
