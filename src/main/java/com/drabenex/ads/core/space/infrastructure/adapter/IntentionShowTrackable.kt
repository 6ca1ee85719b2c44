package com.drabenex.ads.core.space.infrastructure.adapter

/**
 * An adapter that tracks the app's wish to show an ad, whether or not one is ready.
 */
interface IntentionShowTrackable {
    fun trackIntentionShow()
}
