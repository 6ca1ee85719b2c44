package com.drabenex.ads.prebid

import android.app.Application

/**
 * A bidder asked for a bid before the ad server's waterfall.
 */
interface Prebidder {
    fun initialize(application: Application)
}
