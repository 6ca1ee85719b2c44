/*
 * Load callbacks for an adapter. The shorter onLoaded forms delegate to onLoaded(info).
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

interface LoadableListener {
    fun onLoaded() = onLoaded(AdapterLoadInfo())

    fun onLoaded(info: AdapterLoadInfo)

    /**
     * The string becomes the creative id.
     */
    fun onLoaded(s: String) = onLoaded(AdapterLoadInfo(s))

    fun onFailedToLoad(adapterLoadError: AdapterLoadError)
}
