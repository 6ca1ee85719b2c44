/*
 * Callbacks that InterstitialAds.Listener extends; every event names its placement id, so one
 * listener can follow many placements at once.
 */
package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * Events of the fullscreen placements, each with the placement it belongs to.
 */
interface FullscreenListener {
    fun onLoaded(placementId: String, loadResult: LoadResult)
    fun onShowed(placementId: String)
    /**
     * Also raised by InterstitialAds when show itself returns an error.
     */
    fun onFailedToShow(placementId: String, showError: ShowError)
    fun onDismissed(placementId: String)
    fun onImpression(placementId: String, impressionData: ImpressionData)
    fun onClicked(placementId: String)
}
