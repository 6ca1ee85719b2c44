package com.drabenex.ads.core.space.infrastructure.adapter

import android.view.ViewGroup

/**
 * An adapter whose ad view can be taken out of the view group that holds it.
 */
interface Detachable {
    fun detach()
    fun currentViewGroup(): ViewGroup?
}
