package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity

/**
 * Gives the activity that ads are currently loaded for and shown over, if any.
 */
fun interface ActivityProvider {
    fun provide(): Activity?
}
