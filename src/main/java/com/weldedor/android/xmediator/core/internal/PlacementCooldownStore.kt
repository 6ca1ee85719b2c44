/*
 * Keeps a cooldown end time for each placement in a concurrent map, reading the time from a clock
 * that can be swapped out.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.ConcurrentHashMap

internal class PlacementCooldownStore(
    private val placementIds: ConcurrentHashMap<String, PlacementCooldown> = ConcurrentHashMap(),
    private val currentTime: () -> Long = { System.currentTimeMillis() }
) : PlacementCooldownRepository {
    override fun startCooldown(placementId: String, cooldownMillis: Long) {
        // A running cooldown is never extended or shortened. For example, starting 5000 ms at time
        // 1000 while one ends at 3000 keeps 3000.
        if (isCoolingDown(placementId)) return
        val endsAt = currentTime() + cooldownMillis
        placementIds[placementId] = PlacementCooldown(endsAt = endsAt)
    }

    override fun isCoolingDown(placementId: String): Boolean {
        val endsAt = placementIds[placementId]?.endsAt ?: return false
        return currentTime() < endsAt
    }
}
