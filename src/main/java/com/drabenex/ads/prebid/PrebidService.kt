package com.drabenex.ads.prebid

import android.app.Application

/**
 * The prebidders of one kind of ad (banner or full-screen).
 */
class PrebidService(val prebidders: List<Prebidder>) {
    fun initialize(application: Application) = prebidders.forEach { it.initialize(application) }
}
