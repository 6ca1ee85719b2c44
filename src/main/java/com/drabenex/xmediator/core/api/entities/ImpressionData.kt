package com.drabenex.xmediator.core.api.entities

/**
 * Sent with each impression: the placement and the waterfall that served the ad.
 */
data class ImpressionData(
    val placementId: String,
    val waterfallResult: LoadResult
)
