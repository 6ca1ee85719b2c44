package com.weldedor.android.xmediator.core.internal

/**
 * One load request of a placement; [LoadInfo.id] keys its running jobs in the [LoadRegistry].
 */
internal class LoadAction {
    data class LoadInfo(val id: String)
}
