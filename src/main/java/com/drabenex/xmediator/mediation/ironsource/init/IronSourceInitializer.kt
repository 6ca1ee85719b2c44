/*
 * Brings up the ironSource SDK for the adapter and remembers the parameters of the last recorded
 * setup. initialize checks that the SDK is present and parses the raw params, then configureSdk
 * applies toggles, optional debug logging and the mediation type. It builds an InitRequest with
 * the banner, interstitial and rewarded legacy formats, registers the demand-only listeners, and
 * suspends in wrapCallback with an InitializeCallback. lastInitParams is written only by
 * wasInitializedWith, and isInitialized reads it both to report whether setup happened and to
 * reject a different app key.
 */
package com.drabenex.xmediator.mediation.ironsource.init

import android.content.Context
import android.util.Log
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.IronSourceInitParams
import com.drabenex.xmediator.mediation.ironsource.IronSourceInterstitialManager
import com.drabenex.xmediator.mediation.ironsource.IronSourceRewardedManager
import com.drabenex.xmediator.mediation.ironsource.IronSourceSdkInitChecker
import com.drabenex.xmediator.mediation.ironsource.utils.ironSource
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceLogger
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager
import com.ironsource.mediationsdk.logger.b
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.ironsourceads.IronSourceAds
import com.unity3d.ironsourceads.LogLevel
import kotlin.coroutines.coroutineContext

internal class IronSourceInitializer {

    /**
     * Null until wasInitializedWith runs; its appKey is what later init requests are compared
     * against.
     */
    private var lastInitParams: IronSourceInitParams? = null

    /**
     * Parses the map first, so a malformed map yields its parse error rather than a Boolean;
     * otherwise the answer comes from isInitializedFor.
     */
    fun isInitialized(
        params: Map<String, Any?>,
        context: Context
    ): Either<AdapterLoadError, Boolean> {
        return when (val result = IronSourceInitParams.createFrom(context, params)) {
            is Either.Error -> error(result.error)
            is Either.Success -> isInitializedFor(initParams = result.value)
        }
    }

    // Initializing again with a different app key is a re-initialization error.
    private fun isInitializedFor(initParams: IronSourceInitParams): Either<AdapterLoadError, Boolean> {
        // A local copy lets the null check work on the mutable property. With key A recorded, key
        // B gives ReInitialization, key A gives success(true), and with nothing recorded the
        // result is success(false).
        val lastInitParams = lastInitParams
        // The inner return leaves the function only on a key mismatch; otherwise the elvis yields
        // whether any init was recorded.
        return lastInitParams
            ?.takeIf { it.appKey != initParams.appKey }
            ?.let { return error(AdapterLoadError.ReInitialization) }
            ?: success(this.lastInitParams != null)
    }

    /**
     * Checks run in order and stop at the first failure: a failed SDK presence check wins over a
     * param error, and configureSdk runs only when both succeed. Unlike isInitialized, params may
     * be null here.
     */
    suspend fun initialize(
        params: Map<String, Any?>?,
        applicationContext: Context
    ): Either<AdapterLoadError, Unit> {
        return when (val checkResult = IronSourceSdkInitChecker.checkInit(this::class.java)) {
            is Either.Error -> error(checkResult.error)
            is Either.Success -> when (val initParams = IronSourceInitParams.createFrom(applicationContext, params)) {
                is Either.Error -> error(initParams.error)
                is Either.Success -> configureSdk(initParams.value, applicationContext)
            }
        }
    }

    /**
     * Global settings are applied before the InitRequest is built and the listeners are set, and
     * all of it happens before the callback is handed over.
     */
    private suspend fun configureSdk(
        initParams: IronSourceInitParams,
        context: Context
    ): Either<AdapterLoadError, Unit> {
        IronSourceToggles.readFrom(initParams)
        enableDebugLogs(initParams)
        IronSource.setMediationType(initParams.mediationName)

        val request = createInitRequest(initParams)
        setupListeners()

        // Suspends through wrapCallback using the caller's coroutine context; the callback also
        // receives this initializer and the parsed params.
        return wrapCallback(coroutineContext, InitializeCallback(context, request, this, initParams))
    }

    private fun createInitRequest(initParams: IronSourceInitParams) =
        InitRequest.Builder(initParams.appKey)
            .withLegacyAdFormats(getLegacyAdFormats())
            .withLogLevel(initParams.getLogLevel())
            .build()

    /**
     * Only the interstitial and rewarded manager objects are registered as demand-only listeners;
     * banners get no listener here.
     */
    private fun setupListeners() {
        IronSource.setISDemandOnlyInterstitialListener(IronSourceInterstitialManager)
        IronSource.setISDemandOnlyRewardedVideoListener(IronSourceRewardedManager)
    }

    private fun IronSourceInitParams.getLogLevel(): LogLevel {
        // Maps to two levels only: verbose true gives VERBOSE, and false gives NONE.
        return if (verbose) LogLevel.VERBOSE else LogLevel.NONE
    }

    private fun getLegacyAdFormats() = listOf(
        IronSourceAds.AdFormat.BANNER,
        IronSourceAds.AdFormat.INTERSTITIAL,
        IronSourceAds.AdFormat.REWARDED
    )

    /**
     * Does nothing unless enableIrsDebugLogs is set; when it is set, each SDK log message goes
     * both to XMediatorLogger and to logcat under the tag's name.
     */
    private fun enableDebugLogs(ironSourceInitParams: IronSourceInitParams) {
        if (ironSourceInitParams.enableIrsDebugLogs) {
            IronSourceLoggerManager.getLogger()
                .addLogger(
                    b(
                        { tag: IronSourceLogger.IronSourceTag, s: String, _: Int ->
                            XMediatorLogger.info(Category.ironSource) { "tag: ${tag.name} - msg: $s" }
                            Log.d(tag.name, s)
                        },
                        0
                    )
                )
        }
    }

    /**
     * Returns null until wasInitializedWith has been called.
     */
    fun getLastInitParams() = lastInitParams

    /**
     * Each call overwrites the previous params, which changes the app key that isInitialized
     * compares against.
     */
    internal fun wasInitializedWith(initParams: IronSourceInitParams) {
        this.lastInitParams = initParams
    }
}
