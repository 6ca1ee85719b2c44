package com.drabenex.xmediator.core.domain.banner

import android.view.View
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

/**
 * A banner adapter: its [view] is set by load. When [networkImpressionAware] the impression comes
 * from the network's callback, otherwise from the view being shown.
 */
interface BannerAdapter : Loadable {
    var showListener: AdapterShowListener?
    var view: View?
    var networkImpressionAware: Boolean
}
