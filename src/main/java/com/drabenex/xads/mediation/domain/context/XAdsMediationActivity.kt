package com.drabenex.xads.mediation.domain.context

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * A translucent activity that closes at once: the mediation SDKs started by XAds keep this one as
 * the activity they were started with, rather than the game's.
 */
class XAdsMediationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    companion object {
        fun create(activity: Activity) {
            activity.startActivity(Intent(activity, XAdsMediationActivity::class.java))
        }
    }
}
