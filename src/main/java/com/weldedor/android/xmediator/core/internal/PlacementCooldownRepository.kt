package com.weldedor.android.xmediator.core.internal

/**
 * Remembers which placements are cooling down after a failed waterfall, so they are not
 * requested again at once.
 */
internal interface PlacementCooldownRepository {
    fun startCooldown(placementId: String, cooldownMillis: Long)

    fun isCoolingDown(placementId: String): Boolean
}
