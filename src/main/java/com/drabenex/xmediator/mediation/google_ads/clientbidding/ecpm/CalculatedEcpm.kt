/*
 * Plain immutable value holder for a currency string, a float value and a list of
 * calculation-algorithm strings.
 */
package com.drabenex.xmediator.mediation.google_ads.clientbidding.ecpm

data class CalculatedEcpm(
    val currency: String,
    val value: Float,
    val calculationAlgorithms: List<String>
)
