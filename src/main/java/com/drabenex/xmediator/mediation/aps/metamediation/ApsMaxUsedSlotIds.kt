package com.drabenex.xmediator.mediation.aps.metamediation

/**
 * Slot ids already handed to MAX: each one is bid for once.
 */
internal object ApsMaxUsedSlotIds {
    private val used = mutableSetOf<String>()

    @Synchronized
    fun canUseSlotId(slotId: String): Boolean = used.add(slotId)
}
