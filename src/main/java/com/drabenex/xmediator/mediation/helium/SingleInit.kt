/*
 * Starts the Helium SDK at most once per process and applies its test, debug and consent settings.
 * initialize() holds the mutex across the whole check-and-start, so concurrent callers wait in
 * turn, and callers after the first success return success without restarting. isInitialized()
 * reads the flag without taking the lock.
 */
package com.drabenex.xmediator.mediation.helium

import android.content.Context
import com.chartboost.heliumsdk.HeliumSdk
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.helium.entities.HeliumInitParams
import com.drabenex.xmediator.mediation.helium.utils.configConsent
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object SingleInit {

    private val mutex = Mutex()
    /**
     * Set to true only inside the locked block, after start and configuration have run.
     */
    private var initialized = false

    fun isInitialized(): Either<AdapterLoadError, Boolean> = initialized.success()

    suspend fun initialize(context: Context, heliumInitParams: HeliumInitParams): Either<AdapterLoadError, Unit> {
        mutex.withLock {
            return if (!initialized) {
                // No listener is passed to start, so success is reported as soon as start returns,
                // not on an SDK completion event.
                wrapCallback(coroutineContext) { callback ->
                    HeliumSdk.start(
                        context.applicationContext,
                        heliumInitParams.mediatorId,
                        heliumInitParams.appSignature,
                        null
                    )

                    // Settings are applied only on the first initialization. Later calls with
                    // different params change nothing here.
                    configSdk(heliumInitParams)

                    initialized = true

                    callback.invoke(Unit.success())
                }
            } else {
                Unit.success()
            }
        }
    }

    internal fun configSdk(heliumInitParams: HeliumInitParams) {
        HeliumSdk.setTestMode(heliumInitParams.test)
        HeliumSdk.setDebugMode(heliumInitParams.verbose)
        // Consent comes from the same params object as the other settings.
        configConsent(heliumInitParams.consent)
    }

}
