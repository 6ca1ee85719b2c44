package com.drabenex.ads.google.admob

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.drabenex.ads.core.di.CoreDI
import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService

/**
 * A translucent activity that closes at once. AdMob keeps a reference to the activity it starts
 * with; starting this one first lets AdMob hold it rather than the game's.
 */
class AdMobLeakActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    companion object {
        fun create(activity: Activity, trackingService: ExternalTrackingService) {
            if (CoreDI.toggleService().isLeakActivityDisabled()) return
            activity.startActivity(Intent(activity, AdMobLeakActivity::class.java))
        }
    }
}
