package com.drabenex.xads.preloader.domain.services

import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener

/**
 * A preloaded full-screen ad: shown once, its events go to the listener.
 */
interface Ad {
    fun show(adSpaceName: String, listener: FullscreenShowEventListener)
    fun closeWithError()
}
