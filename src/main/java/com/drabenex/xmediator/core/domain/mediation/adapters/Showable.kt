package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

/**
 * A fullscreen ad that is shown over an activity and reports to [showListener].
 */
interface Showable {
    var showListener: AdapterShowListener?

    fun isReady(): Boolean

    fun show(activity: Activity)
}
