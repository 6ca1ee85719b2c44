package com.weldedor.android.xmediator.core.internal

/**
 * The revenue of one impression, as the eCPM the waterfall priced it at.
 */
internal data class AdRevenue(val ecpm: Float?)
