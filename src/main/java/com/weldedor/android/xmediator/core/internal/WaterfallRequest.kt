/*
 * Carries, as one immutable value, everything gathered for a single waterfall ad request:
 * placement and session identity, flags, ad type, bid results, stats, and snapshots of app,
 * device, user, consent and session state.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Only lifecycleId, bannerSize and sessionScope may be null; every other field is required.
 */
internal data class WaterfallRequest(
    val sessionId: String,
    val test: Boolean,
    val verbose: Boolean,
    val type: AdType,
    val placementId: String,
    val lifecycleId: String?,
    val customProperties: CustomProperties,
    val bidResults: BidResults,
    val stats: Map<String, Any>,
    val bannerSize: Banner.Size?,
    val appDetails: AppDetails,
    val device: Device,
    val userProperties: UserProperties,
    val appStatus: AppStatus,
    val consent: Consent,
    val globalStatsReport: GlobalStatsReport,
    val sessionScope: SessionScopeDtoSource?,
)
