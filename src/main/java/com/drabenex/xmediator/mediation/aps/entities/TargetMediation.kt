/*
 * ApsInitParams matches these by name, and missing or unknown values become X3M.
 */
package com.drabenex.xmediator.mediation.aps.entities

internal enum class TargetMediation {
    X3M,
    MAX,
    LEVELPLAY,
    ADMOB
}
