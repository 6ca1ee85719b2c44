package com.drabenex.xads.mediation.domain.model

/**
 * Hears what happens to a full-screen ad while it is shown, with the properties to track.
 */
interface FullscreenShowEventListener {
    fun onClicked(properties: Map<String, Any>)
    fun onShow(properties: Map<String, Any>)
    fun onImpression(properties: Map<String, Any>)
    fun onFailedToShow(properties: Map<String, Any>)
    fun onClose(properties: Map<String, Any>)
    fun onCancel(properties: Map<String, Any>)
}
