package com.drabenex.xmediator.core.domain.fullscreen.listeners

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError

interface AdapterShowListener {
    fun onShowed()

    fun onFailedToShow(adapterShowError: AdapterShowError)

    fun onClicked()

    fun onDismissed()

    /**
     * The network's own impression callback, for adapters that are networkImpressionAware.
     */
    fun onNetworkImpression()
}
