/*
 * Consent flags for Pangle, each of which may be null.
 */
package com.drabenex.xmediator.mediation.pangle.entities

internal data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?
)
