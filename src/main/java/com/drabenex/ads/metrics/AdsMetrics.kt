/*
 * Sets up ad metrics tracking inside a single suspend init. It builds an event repository (Room by
 * default) and a synced time service. It also builds one Retrofit client, which the config fetch
 * and the publisher share, and a coroutine processor that publishes stored events. TrackEvent gets
 * a filter that checks event names against the xmetrics XTags category, and trackingService
 * exposes it to callers. After setup, a process lifecycle observer stops the processor when the
 * app goes to the background and starts it again on return to the foreground. trackingService is
 * lateinit, so it must not be read before init has assigned it.
 */
package com.drabenex.ads.metrics

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.ads.metrics.action.kinesis.TrackEvent
import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.LocalCrashLogger
import com.drabenex.ads.metrics.domain.UserPropertiesSupplier
import com.drabenex.ads.metrics.domain.config.MetricsConfigRepository
import com.drabenex.ads.metrics.domain.event.AggregatedEventsPublisher
import com.drabenex.ads.metrics.domain.service.ToggleService
import com.drabenex.ads.metrics.domain.time.TimeService
import com.drabenex.ads.metrics.domain.tracker.AdLifecycleObserver
import com.drabenex.ads.metrics.domain.tracker.CoroutineTrackedEventProcessor
import com.drabenex.ads.metrics.domain.tracker.LifecycleActionHandler
import com.drabenex.ads.metrics.domain.tracker.TrackedEventProcessor
import com.drabenex.ads.metrics.domain.tracker.TrackedEventRepository
import com.drabenex.ads.metrics.domain.tracker.TrackingService
import com.drabenex.ads.metrics.infrastructure.MetricsDataStore
import com.drabenex.ads.metrics.infrastructure.config.GzipRequestInterceptor
import com.drabenex.ads.metrics.infrastructure.config.LocalMetricsConfigStore
import com.drabenex.ads.metrics.infrastructure.config.MetricsClientConfigRepresentation
import com.drabenex.ads.metrics.infrastructure.config.MetricsConfigClient
import com.drabenex.ads.metrics.infrastructure.config.PublisherConfiguration
import com.drabenex.ads.metrics.infrastructure.config.RetrofitMetricsConfigService
import com.drabenex.ads.metrics.infrastructure.config.StoreWrapper
import com.drabenex.ads.metrics.infrastructure.event.AdsMetricsAggregatedEventsPublisher
import com.drabenex.ads.metrics.infrastructure.event.AdsMetricsRetrofitPublishClient
import com.drabenex.ads.metrics.infrastructure.event.InMemoryEventIdRepository
import com.drabenex.ads.metrics.infrastructure.room.RoomTrackedEventRepository
import com.drabenex.ads.metrics.infrastructure.service.XTagsToggleService
import com.drabenex.ads.metrics.infrastructure.time.SyncTimeService
import com.drabenex.ads.metrics.infrastructure.time.TimeSyncInterceptor
import com.drabenex.ads.metrics.infrastructure.tracker.MetricsClientConfigRepository
import com.drabenex.ads.metrics.infrastructure.tracker.MetricsPublishService
import com.drabenex.tags.XTags
import com.google.gson.Gson
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Open so that subclasses can replace the event repository or the aggregated events publisher
 * through the two protected builders.
 */
open class AdsMetrics {

    private lateinit var toggles: ToggleService
    private lateinit var trackedEventRepository: TrackedEventRepository

    /**
     * Set before any component is built, so any repeat call to init returns at once, whether or
     * not the first call finished.
     */
    private var initialized = false
    private lateinit var trackEvent: TrackEvent

    /**
     * Nullable, so start and stop calls made before init reaches the processor step do nothing
     * instead of throwing.
     */
    private var trackedEventProcessor: TrackedEventProcessor? = null
    /**
     * Created with the instance, but it only receives process lifecycle events after
     * registerLifecycleCallbacks adds it to ProcessLifecycleOwner.
     */
    private val adLifecycleObserver = AdLifecycleObserver()

    /**
     * Reading this before init assigns it throws UninitializedPropertyAccessException, because it
     * is lateinit.
     */
    lateinit var trackingService: TrackingService
        private set

    suspend fun init(
        adsMetricsHost: String,
        applicationContext: Context,
        httpClient: OkHttpClient,
        coroutineContext: CoroutineContext = Dispatchers.IO,
        userPropertiesSupplier: UserPropertiesSupplier = UserPropertiesSupplier.empty(),
        crashLogger: CrashLogger = LocalCrashLogger(),
        toggles: ToggleService = XTagsToggleService()
    ) {

        if (initialized) return
        initialized = true

        // The repository and toggles must be assigned before initProcessor runs. That method reads
        // trackedEventRepository for the publish service and calls isEnabled, which uses toggles.
        trackedEventRepository = buildTrackedEventRepository(applicationContext, crashLogger)
        this.toggles = toggles

        val preferencesStore: MetricsDataStore = MetricsDataStore.getInstance(applicationContext)

        val timeService = SyncTimeService(preferencesStore)
        // Initialized before the time-sync interceptor and TrackEvent receive this same instance.
        timeService.initialize()

        initProcessor(
            httpClient,
            adsMetricsHost,
            timeService,
            coroutineContext,
            preferencesStore,
            crashLogger
        )
        // Built after the processor, and before buildTrackingService, which reads this field.
        trackEvent = TrackEvent(
            trackedEventRepository,
            userPropertiesSupplier,
            eventFilter = { isAllowed(it) },
            timeService = timeService
        )

        trackingService = buildTrackingService(coroutineContext)

        // androidx Lifecycle requires addObserver to run on the main thread, so the switch is
        // needed even when init is called from IO.
        withContext(Dispatchers.Main) {
            registerLifecycleCallbacks()
        }
    }

    private fun initProcessor(
        httpClient: OkHttpClient,
        adsMetricsHost: String,
        timeService: SyncTimeService,
        dispatcher: CoroutineContext,
        preferencesStore: MetricsDataStore,
        crashLogger: CrashLogger,
    ) {
        // This Retrofit instance carries the time-sync interceptor and serves both the config
        // client and the publish client.
        val client =
            createRetrofitFactory(httpClient, adsMetricsHost, TimeSyncInterceptor(timeService))
        val metricsClientConfigRepository = buildMetricsConfigRepository(
            client,
            dispatcher,
            preferencesStore
        )
        val aggregatedEventsPublisher = buildAggregatedEventsPublisher(client)
        val publishService = buildMetricsService(
            trackedEventRepository,
            aggregatedEventsPublisher,
            timeService,
            crashLogger
        )
        // The toggle is read once here. A later change to it has no effect on this processor until
        // a new AdsMetrics instance is initialized.
        val processor = buildCoroutineTrackedEventProcessor(
            dispatcher, metricsClientConfigRepository,
            isEnabled("local_events_tacker_config_enabled"),
            publishService
        )
        // The processor starts right away, before the lifecycle callbacks are registered. The
        // first background event is what stops it.
        processor.start()
        trackedEventProcessor = processor
    }

    private fun isEnabled(tag: String) = toggles.isToggleEnabled(tag)

    protected open fun buildTrackedEventRepository(
        applicationContext: Context,
        crashLogger: CrashLogger
    ): TrackedEventRepository {
        return RoomTrackedEventRepository(applicationContext, crashLogger)
    }

    private fun buildMetricsConfigRepository(
        client: Retrofit,
        dispatcher: CoroutineContext,
        preferencesStore: MetricsDataStore
    ): MetricsClientConfigRepository {
        val metricsConfigService = RetrofitMetricsConfigService(createConfigClient(client))

        // Remote config comes from the Retrofit service. The local copy is stored as
        // MetricsClientConfigRepresentation JSON via Gson in the shared MetricsDataStore.
        return MetricsClientConfigRepository(
            metricsConfigService,
            LocalMetricsConfigStore(
                StoreWrapper(
                    Gson(),
                    preferencesStore,
                    MetricsClientConfigRepresentation::class.java
                )
            ), dispatcher
        )
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            AdsMetricsSharedPreferences.METRICS_PREFERENCES,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Overridable hook. By default it pairs the Retrofit publish client with a default
     * PublisherConfiguration.
     */
    protected open fun buildAggregatedEventsPublisher(retrofit: Retrofit): AggregatedEventsPublisher {
        return AdsMetricsAggregatedEventsPublisher(
            createPublishClient(retrofit),
            PublisherConfiguration()
        )
    }

    private fun buildTrackingService(dispatcher: CoroutineContext): TrackingService {
        val adsMetricsTrackingService = AdsMetricsTrackingService(trackEvent, dispatcher)
        // Wrapped so callers only see the TrackingService contract
        return object : TrackingService by adsMetricsTrackingService {}
    }

    private fun buildCoroutineTrackedEventProcessor(
        dispatcher: CoroutineContext,
        metricsConfigRepository: MetricsConfigRepository,
        localTrackedEventsConfigEnabled: Boolean,
        publishService: MetricsPublishService
    ): TrackedEventProcessor =
        CoroutineTrackedEventProcessor(
            dispatcher,
            metricsConfigRepository,
            publishService,
            localTrackedEventsConfigEnabled
        )

    /**
     * Each call creates a new InMemoryEventIdRepository, so the ids it holds live only as long as
     * this publish service.
     */
    private fun buildMetricsService(
        trackedEventRepository: TrackedEventRepository,
        aggregatedEventsPublisher: AggregatedEventsPublisher,
        timeService: TimeService,
        crashLogger: CrashLogger
    ) =
        MetricsPublishService(
            trackedEventRepository,
            InMemoryEventIdRepository(),
            aggregatedEventsPublisher,
            timeService,
            crashLogger
        )

    private fun createRetrofitFactory(
        httpClient: OkHttpClient,
        adsMetricsHost: String,
        vararg interceptors: Interceptor
    ): Retrofit {
        // newBuilder keeps the caller's client settings. Gzip is added first and the extra
        // interceptors follow in argument order, which is the order OkHttp runs application
        // interceptors.
        val client = httpClient.newBuilder().apply {
            addInterceptor(GzipRequestInterceptor())
            interceptors.forEach {
                addInterceptor(it)
            }
        }.build()

        // Retrofit requires the base URL to end in a slash, as both AdsMetricsHost constants do.
        // Scalars comes before Gson because Retrofit tries converters in registration order.
        val retrofit = Retrofit.Builder()
            .baseUrl(adsMetricsHost)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
        return retrofit
    }

    private fun createPublishClient(client: Retrofit) =
        client.create(AdsMetricsRetrofitPublishClient::class.java)

    private fun createConfigClient(client: Retrofit) =
        client.create(MetricsConfigClient::class.java)

    internal fun registerLifecycleCallbacks() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(adLifecycleObserver)
        // Each override runs the interface default first, then stops or starts the processor.
        val action = object : LifecycleActionHandler {
            override fun onBackground() {
                super.onBackground()
                stopTrackedEventProcessor()
            }

            override fun onForeground() {
                super.onForeground()
                startTrackedEventProcessor()
            }
        }
        adLifecycleObserver.registerActions(action)
    }

    /**
     * Guarded by initialized in addition to the null-safe call. Before init, trackedEventProcessor
     * is also null, so nothing happens either way.
     */
    fun stopTrackedEventProcessor() {
        if (initialized)
            trackedEventProcessor?.stop()
    }

    /**
     * Calling this while the processor already runs repeats start on the same
     * CoroutineTrackedEventProcessor.
     */
    fun startTrackedEventProcessor() {
        trackedEventProcessor?.start()
    }

    /**
     * Fetches the xmetrics tag set on every call. An event passes only if that set contains its
     * exact name.
     */
    internal fun isAllowed(event: String) =
        XTags.getTagsFor(XTags.CategoryName("xmetrics")).contains(event)

    /**
     * Base URLs for the two environments, meant for the adsMetricsHost argument of init.
     */
    object AdsMetricsHost {
        const val Production = "https://api.ads-host.example/"
        const val Staging = "https://api.stg.ads-host.example/"
    }

    /**
     * Name of the private SharedPreferences file that getSharedPreferences opens.
     */
    object AdsMetricsSharedPreferences {
        const val METRICS_PREFERENCES = "ads_metrics_shared_preferences"
    }
}
