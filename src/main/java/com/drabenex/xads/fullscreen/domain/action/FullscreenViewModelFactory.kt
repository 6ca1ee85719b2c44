/*
 * Builds a FullscreenViewModel from a tracking action and an ad. The default implementation hands
 * both to the constructor unchanged.
 */
package com.drabenex.xads.fullscreen.domain.action

import com.drabenex.xads.fullscreen.domain.model.FullscreenViewModel
import com.drabenex.xads.preloader.domain.services.Ad

interface FullscreenViewModelFactory {
    fun create(trackEventAction: TrackEventAction, ad: Ad): FullscreenViewModel
}

class DefaultFullscreenViewModelFactory : FullscreenViewModelFactory {
    override fun create(trackEventAction: TrackEventAction, ad: Ad) = FullscreenViewModel(trackEventAction, ad)
}
