/*
 * Turns a Loadable's callback-based load into the result of a suspended coroutine. Every callback
 * first clears the loadable's loadListener, then resumes the continuation either with success,
 * pairing the loadable with its load info, or with the adapter's error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class LoadableContinuationListener(
    private val loadable: Loadable,
    private val continuation: CancellableContinuation<Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>>>,
) : LoadableListener {
    override fun onLoaded(info: AdapterLoadInfo) {
        // Clearing the listener before resuming stops the loadable from holding this object.
        // Resuming the same continuation twice would throw IllegalStateException.
        loadable.loadListener = null
        continuation.resume(success(loadable to info))
    }

    override fun onLoaded(s: String) {
        loadable.loadListener = null
        // The string-only variant wraps the string in AdapterLoadInfo, so callers always get the
        // same pair shape.
        continuation.resume(success(loadable to AdapterLoadInfo(s)))
    }

    override fun onFailedToLoad(adapterLoadError: AdapterLoadError) {
        loadable.loadListener = null
        continuation.resume(error(adapterLoadError))
    }
}
