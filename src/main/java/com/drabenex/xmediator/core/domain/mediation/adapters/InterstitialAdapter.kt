/*
 * Base class for interstitial adapters that wraps subclass hooks with shared bookkeeping. load
 * marks the adapter as started, then calls onLoad. show forwards to onShowed and turns any thrown
 * Exception into a logged warning plus a ShowFailed callback. destroy reaches onDestroy only after
 * load has run. Each instance gets a short id from a random UUID.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.short_
import com.weldedor.android.xmediator.core.internal.AdapterLogMessage
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

abstract class InterstitialAdapter: Loadable, Showable {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    @JvmField
    val loadStarted = AtomicBoolean(false)
    @JvmField
    val shortId = UUID.randomUUID().short_()

    abstract fun onLoad()

    override fun load() {
        // Set before onLoad, so an adapter whose onLoad throws is still destroyed.
        loadStarted.set(true)
        onLoad()
    }

    override fun show(activity: Activity) {
        try {
            onShowed(activity)
        } catch (e: Exception) {
            XMediatorLogger.warning(message = AdapterLogMessage(this, { "Show exception: ${e.message}" }))
            // With no showListener set, the failure is only logged.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "show_exception"))
        }
    }

    abstract fun onShowed(activity: Activity)

    override fun destroy() {
        if (loadStarted.get())
            onDestroy()
    }

    abstract fun onDestroy()
}
