package com.drabenex.xmediator.mediation.startio

/**
 * A missing or unparseable number gives the default.
 */
internal fun String?.toDouble(default: Double): Double = this?.toDoubleOrNull() ?: default
