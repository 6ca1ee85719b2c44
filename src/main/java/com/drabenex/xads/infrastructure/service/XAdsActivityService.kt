/*
 * Opens the mediation activity from an activity that is held weakly, so this service does not keep
 * that activity in memory.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Activity
import com.drabenex.xads.domain.service.ActivityService
import com.drabenex.xads.mediation.domain.context.XAdsMediationActivity
import java.lang.ref.WeakReference

class XAdsActivityService(private val activity: WeakReference<Activity>) : ActivityService {
    override suspend fun launch() {
        // If the activity has already been collected, launch returns without doing anything.
        activity.get()?.let {
            XAdsMediationActivity.create(it)
        }
    }
}
