/*
 * Holds one PrebidService for banners and one for full-screen ads.
 */
package com.drabenex.builder

import com.drabenex.ads.prebid.PrebidService

class PrebidServicesContainer(
    val bannerPrebidService: PrebidService,
    val fullscreenPrebidService: PrebidService
)
