package com.drabenex.xads.preloader.domain.services

/**
 * Where the preloaded ad of a kind stands.
 */
sealed class PreloadResult {
    class Ready(val ad: Ad) : PreloadResult()
    object NotAvailable : PreloadResult()
    object NotRequested : PreloadResult()
    object NotReady : PreloadResult()
    object Presenting : PreloadResult()
}
