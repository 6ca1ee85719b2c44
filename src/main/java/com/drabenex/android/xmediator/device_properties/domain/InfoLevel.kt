package com.drabenex.android.xmediator.device_properties.domain

/**
 * How much the providers may report: UNSET and FULL report everything, BASIC leaves out
 * identifiers.
 */
enum class InfoLevel {
    UNSET,
    BASIC,
    FULL
}
