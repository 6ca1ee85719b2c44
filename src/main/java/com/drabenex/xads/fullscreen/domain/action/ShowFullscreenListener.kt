package com.drabenex.xads.fullscreen.domain.action

/**
 * How a show ended for the caller: closed after it was seen, failed, or cancelled by the user.
 */
interface ShowFullscreenListener {
    fun onSuccess()
    fun onFailedToShow()
    fun onCanceled()
}
