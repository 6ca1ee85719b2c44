/*
 * Runs one ad waterfall for a caller that supplies the adapter factory, and reports what happened
 * to every instance. load walks the instances in server order, timing each attempt with the
 * injected clock and handing it to tryInstance. tryInstance resolves the network by class name,
 * initializes it if needed, creates the adapter and waits for its load under a timeout. Each
 * outcome is appended to one list, which becomes the LoadResult together with the waterfall's
 * extras and lifecycle id. Adapter errors are converted to InstanceError by toInstanceError.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.InstanceInformation
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.internal.AdapterInstantiator
import com.weldedor.android.xmediator.core.internal.AdapterLoader
import com.weldedor.android.xmediator.core.internal.LoadableContinuationListener
import java.lang.ref.WeakReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs one waterfall: tries the instances in the server's order and stops at the first that
 * fills. Each instance's network is loaded by class name, initialized once, asked for an adapter
 * of the requested type and loaded within [loadTimeout].
 */
internal class WaterfallLoader(
    private val application: Application,
    private val adapterLoader: AdapterLoader = AdapterInstantiator(),
    private val initTimeout: Duration = 10.seconds,
    private val loadTimeout: Duration = 30.seconds,
    private val clock: () -> Long = { System.currentTimeMillis() }
) {
    // The filled adapter, the instance that filled, and the LoadResult covering the whole
    // waterfall.
    class Loaded<T : Loadable>(val adapter: T, val information: InstanceInformation, val loadResult: LoadResult)

    // Returns on the first fill. Otherwise it returns NoFill paired with the failures, so the
    // caller always gets a LoadResult.
    suspend fun <T : Loadable> load(
        waterfall: WaterfallResponse,
        activity: Activity?,
        createAdapter: suspend (MediationNetwork, Map<String, Any>, WeakReference<Activity>) -> Either<AdapterLoadError, T>
    ): Either<Pair<LoadError, LoadResult>, Loaded<T>> {
        /**
         * A null activity still yields a reference, whose get() is null. The same reference is
         * passed to every instance's init and adapter.
         */
        val activityRef = WeakReference<Activity>(activity)
        val results = mutableListOf<InstanceResult>()
        /**
         * Each instance is a pair of its information and its server params. Attempts run one after
         * another, and each suspends until it finishes.
         */
        waterfall.instances.forEachIndexed { index, (information, params) ->
            val start = clock()
            // Latency covers class loading, init, creation and load: a clock of 1000 before and
            // 1450 after records 450 ms.
            when (val attempt = tryInstance(information, params, activityRef, createAdapter)) {
                is Either.Error -> {
                    XMediatorLogger.debug { "Instance ${information.name} failed: ${attempt.error}" }
                    results += InstanceResult.Failure(information, attempt.error, (clock() - start).milliseconds)
                }
                is Either.Success -> {
                    val (adapter, info) = attempt.value
                    results += InstanceResult.Success(
                        information = information,
                        latencyInMillis = (clock() - start).milliseconds,
                        ecpm = information.ecpm,
                        creativeId = info.creativeId
                    )
                    // With 5 instances and a fill at index 1, the list holds Failure, Success,
                    // then Unused for indices 2 to 4. Every instance appears once, in order.
                    waterfall.instances.drop(index + 1).forEach { results += InstanceResult.Unused(it.first) }
                    // A non-local return out of the inline forEachIndexed, so no later instance is
                    // tried.
                    return Either.Success(Loaded(adapter, information, waterfall.toLoadResult(results)))
                }
            }
        }
        /**
         * Reached when every instance failed, or when there were none; in that case the list is
         * empty.
         */
        return Either.Error(LoadError.NoFill to waterfall.toLoadResult(results))
    }

    // Copies the results so the LoadResult does not share the mutable list.
    private fun WaterfallResponse.toLoadResult(results: List<InstanceResult>) =
        LoadResult(results.toList(), extras, lifecycleId)

    private suspend fun <T : Loadable> tryInstance(
        information: InstanceInformation,
        params: Map<String, Any>,
        activityRef: WeakReference<Activity>,
        createAdapter: suspend (MediationNetwork, Map<String, Any>, WeakReference<Activity>) -> Either<AdapterLoadError, T>
    ): Either<InstanceError, Pair<T, AdapterLoadInfo>> {
        // A load failure is mapped. A class that loads but is not a MediationNetwork gives
        // UnsupportedType.
        val network = when (val loaded = adapterLoader.loadAdapter(information.classname)) {
            is Either.Error -> return Either.Error(loaded.error.toInstanceError())
            is Either.Success -> loaded.value as? MediationNetwork ?: return Either.Error(InstanceError.UnsupportedType)
        }
        val initialized = network.isInitialized(params, application)
        // Initializes unless isInitialized succeeds with true. An error from isInitialized counts
        // as not initialized, not as a failure.
        if (!(initialized is Either.Success && initialized.value)) {
            // A null from withTimeoutOrNull means initialize outran initTimeout, which defaults to
            // 10 seconds.
            val init = withTimeoutOrNull(initTimeout) { network.initialize(params, application, activityRef) }
                ?: return Either.Error(InstanceError.InitTimeout)
            if (init is Either.Error) return Either.Error(init.error.toInstanceError())
        }
        val adapter = when (val created = createAdapter(network, params, activityRef)) {
            is Either.Error -> return Either.Error(created.error.toInstanceError())
            is Either.Success -> created.value
        }
        // A null here means the load outran loadTimeout, 30 seconds by default. The pending wait
        // is then cancelled.
        val loaded = withTimeoutOrNull(loadTimeout) {
            // The listener gets the continuation. Its result is an Either whose success value
            // carries the AdapterLoadInfo as its second element.
            suspendCancellableCoroutine { continuation ->
                adapter.loadListener = LoadableContinuationListener(adapter, continuation)
                // The listener is set before load() so that a callback made synchronously inside
                // load() is not missed.
                adapter.load()
            }
        }
        return when (loaded) {
            null -> {
                // The listener is cleared before destroy so that a late network callback no longer
                // reaches it.
                adapter.loadListener = null
                adapter.destroy()
                Either.Error(InstanceError.Timeout)
            }
            is Either.Error -> {
                // A failed adapter is destroyed here. A successful one is returned undestroyed and
                // is then the caller's to destroy.
                adapter.destroy()
                Either.Error(loaded.error.toInstanceError())
            }
            is Either.Success -> Either.Success(adapter to loaded.value.second)
        }
    }
}

/**
 * Maps one to one onto InstanceError. InvalidConfiguration loses its key, which becomes null.
 */
internal fun AdapterLoadError.toInstanceError(): InstanceError = when (this) {
    is AdapterLoadError.RequestFailed -> InstanceError.LoadFailed(adapterCode, errorName)
    AdapterLoadError.InitTimeout -> InstanceError.InitTimeout
    AdapterLoadError.Timeout -> InstanceError.Timeout
    AdapterLoadError.Initialization -> InstanceError.InitializationFailed
    AdapterLoadError.InvalidConfiguration -> InstanceError.InvalidConfiguration(null)
    AdapterLoadError.InvalidClassname -> InstanceError.InvalidClassname
    AdapterLoadError.ReInitialization -> InstanceError.ReinitializationUnsupported
    AdapterLoadError.UnsupportedType -> InstanceError.UnsupportedType
    is AdapterLoadError.Skipped -> InstanceError.Skipped(reason)
    AdapterLoadError.Unexpected -> InstanceError.Unexpected
}
