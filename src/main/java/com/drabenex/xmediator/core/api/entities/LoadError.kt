package com.drabenex.xmediator.core.api.entities

/**
 * Why a placement did not load.
 */
sealed class LoadError {
    /** No instance of the waterfall filled. */
    object NoFill : LoadError()

    /** The waterfall could not be obtained. */
    data class RequestFailed(val reason: String?) : LoadError()

    /** The SDK was not initialized. */
    object NotInitialized : LoadError()
}
