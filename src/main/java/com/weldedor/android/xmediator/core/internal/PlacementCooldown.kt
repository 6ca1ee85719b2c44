package com.weldedor.android.xmediator.core.internal

/**
 * A placement may not load again before [endsAt] (epoch millis).
 */
internal data class PlacementCooldown(val endsAt: Long)
