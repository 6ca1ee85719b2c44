/*
 * Helium consent flags; a null flag leaves that setting unchanged in Helium.
 */
package com.drabenex.xmediator.mediation.helium.entities

internal data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?
)
