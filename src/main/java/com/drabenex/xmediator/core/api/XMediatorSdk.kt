package com.drabenex.xmediator.core.api

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.domain.consent.ChildDirectedClearProcessor
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.tracking.XIfaProvider
import com.drabenex.xmediator.core.infrastructure.providers.DeviceProviderDefault
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Entry point of the mediation SDK: one session per app start. The session holds the app key,
 * the settings and the waterfall client that Banner, Interstitial and Rewarded load through.
 */
object XMediatorSdk {

    /** Main-thread dispatcher: ads are created, loaded and shown on the UI thread. */
    internal val mainDispatcher = Executor { command ->
        if (Looper.myLooper() == Looper.getMainLooper()) command.run() else Handler(Looper.getMainLooper()).post(command)
    }.asCoroutineDispatcher()

    internal val scope = CoroutineScope(SupervisorJob() + mainDispatcher)

    internal class Session(
        val application: Application,
        val appKey: String,
        val settings: InitSettings,
        val waterfallApi: WaterfallApi,
        val sessionId: String = UUID.randomUUID().toString()
    ) {
        val loader = WaterfallLoader(application)
        val deviceProvider = DeviceProviderDefault(
            XIfaProvider { xifa(application) },
            ChildDirectedClearProcessor { consent }
        )
    }

    /** The SDK's install-scoped identifier, created on first use. */
    private fun xifa(application: Application): String {
        val preferences = application.getSharedPreferences("com.drabenex.xmediator", android.content.Context.MODE_PRIVATE)
        return preferences.getString("xifa", null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString("xifa", it).apply()
        }
    }

    @Volatile
    internal var session: Session? = null
        private set

    private var consent = ConsentConfiguration()

    /**
     * Starts the session. [onInitComplete] gets the result as soon as the session is set up;
     * [onInitializationComplete] runs after it, once the mediation is ready to load.
     */
    fun initialize(
        activity: Activity,
        appKey: String,
        initSettings: InitSettings,
        onInitComplete: (InitResult) -> Unit = {},
        onInitializationComplete: () -> Unit = {}
    ) {
        if (appKey.isBlank()) {
            onInitComplete(InitResult.Error("Invalid app key", 1))
            return
        }
        val host = System.getProperty("xmediator.host", DEFAULT_HOST)
        session = Session(activity.application, appKey, initSettings, WaterfallApi(appKey, host))
        com.weldedor.android.xmediator.core.api.ConsentUtils.init(activity)
        com.drabenex.android.xmediator.device_properties.DeviceProperties.initialize(activity)
        XMediatorLogger.info { "Initialized with app key $appKey, ${initSettings.placements.size} placements" }
        onInitComplete(InitResult.Success)
        onInitializationComplete()
    }

    fun getConsentInformation(): ConsentConfiguration = consent

    private const val DEFAULT_HOST = "http://localhost:8090/"
}
