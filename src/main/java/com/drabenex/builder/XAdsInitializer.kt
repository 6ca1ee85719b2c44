/*
 * Starts the ads stack for an Android app. Construction gates debug mode on a debuggable build,
 * registers tag fetching and the ad manager, and builds banner and fullscreen prebid services.
 * initialize then refreshes tags on an IO coroutine and picks one start-up path: X3MWrapper, XAds
 * directly, or the legacy sequence. The legacy sequence sets up metrics, device and user
 * properties, starts the ad manager, prebid and the AdMob leak activity, then configures AdsModule
 * with a server list. Its AdsModuleInitializationCallbackHandler reports timings and network
 * status and fires the app callback. Anonymous adapters translate the app's suppliers and tracking
 * services for each module.
 */
package com.drabenex.builder

import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import com.drabenex.ads.UserIdSupplier
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.di.CoreDI
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent as CoreTrackedEvent
import com.drabenex.ads.core.space.domain.tracking.UserProperties as CoreUserProperties
import com.drabenex.ads.google.admob.AdMobLeakActivity
import com.drabenex.ads.google.admob.AdmobAdMediatorStatus
import com.drabenex.ads.google.admob.AdmobServerSupport
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.metrics.MetricsAPI
import com.drabenex.ads.metrics.UserProperties
import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.LocalCrashLogger
import com.drabenex.ads.metrics.domain.service.AdMediatorStatus
import com.drabenex.ads.metrics.domain.service.AdNetworkState
import com.drabenex.ads.metrics.domain.service.AdNetworkStatus
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent as MetricsTrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackingService
import com.drabenex.ads.metrics.infrastructure.service.CachedAdMediatorStatus
import com.drabenex.ads.metrics.infrastructure.service.InMemoryAdNetworkStatusRepository
import com.drabenex.ads.prebid.PrebidService
import com.drabenex.ads.prebidders.aps.ApsPrebidderFactory
import com.drabenex.ads.prebidders.criteo.CriteoPrebidderFactory
import com.drabenex.ads.prebidders.richaudience.RaPrebidderFactory
import com.drabenex.builder.infrastructure.DefaultHttpClient
import com.drabenex.builder.prebid.EarlyInitPrebidders
import com.drabenex.tags.XTags
import com.drabenex.tags.XTags.CategoryName
import com.drabenex.tags.XTags.TagName
import com.drabenex.xads.XAds
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.TrackedEvent
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.logger.DebuggerLogger
import com.drabenex.xads.mediation.MediationMode
import com.drabenex.xads.xmediator.XMediatorServerSupport
import com.drabenex.xads.xmediator.getStaticDeviceProperties
import com.drabenex.xmediator.core.api.entities.InitResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entry point for the SDK.
 * @param [application] the current application context
 * @param [externalTrackingService] tracking service supplied by the app
 * @param [customSegmentProperties] if your project uses user segmentation tags, supply this property
 * @param [adManagerConfigurationsDefault] default configuration for ad manager tags configuration
 * @param [crashLogger] crash logger for reporting crashes to the APP
 * @property [adProvider] the ad provider object itself. It allows to load and show ads on each supported ad space
 * @property [initializationCallback] callback in case of initialization completed successfully
 */
class XAdsInitializer(
    private val application: Application,
    private val suppliers: Suppliers,
    private val configurations: XAdsConfigurations,
    private val externalTrackingService: ExternalTrackingService,
    private val byPassTrackingService: com.drabenex.ads.core.space.domain.tracking.TrackingService? = null,
    private val customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
    private val adManagerConfigurationsDefault: AdManagerConfigurationsDefault = EmptyAdManagerConfigurationsDefault(),
    @Deprecated("XAds Consent Status will be removed on a later version.")
    private val crashLogger: CrashLogger = LocalCrashLogger(),
    isDebug: Boolean = false,
    private val useX3M: Boolean = false,
    private val httpClient: okhttp3.OkHttpClient = DefaultHttpClient.client
) {
    /**
     * Holds the name handed to CappingStoreBuilder for the store behind capping rule metrics.
     */
    companion object {
        const val CAPPING_SHARED_PREFERENCES_NAME = "ad_display_metrics"
    }

    /**
     * Built on first access, which happens when adsModule is first created.
     */
    private val cappingRuleMetricStore by lazy {
        CappingStoreBuilder(
            application,
            CAPPING_SHARED_PREFERENCES_NAME
        ).build()
    }

    /**
     * Lazy, so AdsModule is only created when adProvider is read or an init path first touches it.
     * It gets its ToggleService from a separate CoreDI.toggleService() call.
     */
    private val adsModule by lazy {
        AdsModule(
            cappingRuleMetricStore,
            externalTrackingService,
            customSegmentProperties,
            CoreDI.toggleService(),
            useX3M,
        )
    }
    /**
     * Created on the first Admob trigger in the callback handler; createAdmobMediatorStatus shows
     * what it wraps.
     */
    private val admobMediatorStatus: AdMediatorStatus by lazy { createAdmobMediatorStatus() }

    /**
     * Reading this builds adsModule if it has not been built yet.
     */
    val adProvider: AdProvider by lazy { adsModule.adProvider }

    /**
     * Every launch in this class runs on this IO scope, so initialize returns before any start-up
     * work runs.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private val toggleService = CoreDI.toggleService()

    /**
     * Assigned in configAdModule. It is lateinit, so reading it earlier throws.
     */
    private lateinit var supportedServers: List<ServerSupport>
    /**
     * Assigned by initTrackingService in the legacy path. getServerSupportList and the callback
     * handler read it, so initTrackingService must run before configAdModule or the read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var trackingService: TrackingService

    private val earlyInitPrebidders = EarlyInitPrebidders(configurations.prebidConfiguration, application, isDebug)

    /**
     * Adapter that asks the app supplier for the normalized id on each call, so a changed user id
     * is seen without rebuilding anything.
     */
    private val adManagerUserIdSupplier:UserIdSupplier = object:UserIdSupplier{
        override fun getUserId(): String? = suppliers.userIdSupplier.normalizeUserId()
    }

    /**
     * Adapter that exposes the app's tags and eter agent to the ad manager module, reading them
     * from the supplier on each call.
     */
    private val adManagerUserInfoSupplier:com.drabenex.ads.UserInfoSupplier =
        object: com.drabenex.ads.UserInfoSupplier{
            override fun getTags(): Set<String> = suppliers.userInfoSupplier.tags
            override fun getEterAgent(): String? = suppliers.userInfoSupplier.eterAgent
        }

    /**
     * Forwards to the app-supplied defaults, turning this builder's type into the ad manager
     * module's own interface.
     */
    private val adManagerConfiguration: com.drabenex.ads.manager.AdManagerConfigurationsDefault =
        object: com.drabenex.ads.manager.AdManagerConfigurationsDefault{
            override fun get(isTablet: Boolean): AdManagerConfiguration {
                return adManagerConfigurationsDefault.get(isTablet)
            }
        }

    /**
     * Adapter handed to SupportedServersFactory. It reads days since join, BI tags, AB tags and
     * tags from the app supplier on each call.
     */
    private val xmediatorUserInfoSupplier:com.drabenex.ads.metrics.UserInfoSupplier =
        object: com.drabenex.ads.metrics.UserInfoSupplier{
            override fun getDaysSinceJoin(): Int? = suppliers.userInfoSupplier.daysSinceJoin
            override fun getBiTags(): Set<String> = suppliers.userInfoSupplier.biTags
            override fun getAbTags(): String? = suppliers.userInfoSupplier.abTags
            override fun getTags(): Set<String> = suppliers.userInfoSupplier.tags
        }
    /**
     * True only when the app is marked debuggable and the caller asked for debug, so a
     * non-debuggable build stays out of debug mode even when true is passed.
     */
    private val isDebug = application.isDebuggable && isDebug
    /**
     * Replaced by initialize. The refactor path calls it directly, and the legacy path calls it
     * from AdsModuleInitializationCallbackHandler once the module reports it is initialized.
     */
    var initializationCallback: () -> Unit = {}

    /**
     * Runs after every property declared above it and before prebidServicesContainer below, so
     * this.isDebug and the supplier adapters are already set when it runs.
     */
    init {
        MediationMode.setDebug(this.isDebug)
        // Inside an init block the bare name isDebug is the constructor parameter, not the
        // property above. So both calls read this.isDebug and get the gated value.
        initLogger(this.isDebug)
        // Runs at construction, so XTags and AdManagerAPI have been initialized before the
        // start-up coroutine calls XTags.updateTags or AdManagerAPI.start.
        injectModulesDependencies()
    }

    /**
     * Because of its position, this is initialized after the init block; only getServerSupportList
     * reads it later.
     */
    private val prebidServicesContainer = createPrebidServicesContainer()

    /**
     * Tags are registered first. The ad manager then receives the app id, the tablet flag, the
     * adapters above and the shared HTTP client.
     */
    private fun injectModulesDependencies() {
        initAdTags()
        com.drabenex.ads.AdManagerAPI.init(
            application = application,
            userInfoSupplier = adManagerUserInfoSupplier,
            appConfiguration = getAdManagerAppConfiguration(),
            userIdSupplier = adManagerUserIdSupplier,
            adManagerSupplier = suppliers.adManagerSupplier,
            httpClient = httpClient,
            adManagerConfiguration = adManagerConfiguration
        )
    }

    /**
     * initTime is the zero point for every timing the callback handler reports. A second call
     * overwrites both the callback and initTime, and it launches another start-up coroutine.
     */
    fun initialize(activity: Activity, initializationCallback: () -> Unit = {}) {
        this.initializationCallback = initializationCallback
        initTime = System.currentTimeMillis()
        AdsLogger.info("XAdsInitialzer", "Activity Init ${activity.localClassName}")
        // Tags are refreshed before any path is chosen, and tagsTime marks when that finished.
        // useX3M takes priority over the refactor toggle; the toggle only chooses between the
        // legacy and refactor paths.
        scope.launch {
            XTags.updateTags()
            tagsTime = System.currentTimeMillis()
            if (useX3M) {
                x3mSimplifiedInit(activity)
            } else {
                // With the refactor toggle off, the legacy sequence runs and the callback is left
                // to the module handler.
                if (!toggleService.isXAdsInitRefactorEnabled()) {
                    legacyInit(activity)
                } else {
                    // Refactor path: XAds starts directly, with "ads_service" set to "xads_v2" on
                    // user properties. The old AdsModule compatibility layer is started next, and
                    // the callback fires right after on this coroutine.
                    XAds.initialize(
                        activity = activity,
                        environment = environment,
                        appId = configurations.appConfiguration.appId,
                        xMediatorAppKey = getXMediatorKey(configurations),
                        appVersion = configurations.appConfiguration.appVersion,
                        isTablet = configurations.appConfiguration.isTablet,
                        userId = suppliers.userIdSupplier.userId,
                        normalizedUserId = suppliers.userIdSupplier.normalizeUserId(),
                        tags = suppliers.userInfoSupplier.tags,
                        eterAgent = suppliers.userInfoSupplier.eterAgent,
                        appTrackingService = createAppTrackingService(mapOf("ads_service" to "xads_v2")),
                        notSamplableGameTrackingService = createNotSamplebleGameTrackingService(),
                        isDebugBuild = isDebug
                    )

                    adsModule.startOldCompatibility()

                    initializationCallback()
                }
            }

        }
    }

    /**
     * Millisecond timestamps set along legacyInit; properties() subtracts neighbouring ones to
     * report each phase. This one is taken after AdManagerAPI.start.
     */
    private var admanagerTime: Long = 0

    /**
     * Set at the start of initialize. Only this and tagsTime are set outside legacyInit.
     */
    private var initTime: Long = 0

    /**
     * Taken after prebid and the AdMob leak activity.
     */
    private var extraTime: Long = 0

    /**
     * Taken once the tag refresh finishes.
     */
    private var tagsTime: Long = 0

    /**
     * Taken after the tracking service, device properties and user properties are set.
     */
    private var metricsTime: Long = 0

    /**
     * X3M path: passes the tag union from resolveTags instead of the supplier tags alone, and
     * marks user properties with "ads_service" = "xmediator_simplified". No app id, app version or
     * eter agent is passed.
     */
    private suspend fun x3mSimplifiedInit(activity: Activity) {
        x3m.X3MWrapper.initialize(
            activity = activity,
            environment = environment,
            xMediatorAppKey = getXMediatorKey(configurations),
            isTablet = configurations.appConfiguration.isTablet,
            userId = suppliers.userIdSupplier.userId,
            normalizedUserId = suppliers.userIdSupplier.normalizeUserId(),
            tags = resolveTags(),
            appTrackingService = createAppTrackingService(mapOf("ads_service" to "xmediator_simplified")),
            notSampleableGameTrackingService = createNotSamplebleGameTrackingService(),
            debug = isDebug
        )
    }

    /**
     * Example: segment values {"a":["s1"],"b":["s2","s1"]}, user tags {"u1"} and admanager tags
     * {"s2"} give {"s1","s2","u1"}. Duplicates collapse because the result is a set union.
     */
    private fun resolveTags():Set<String> {
        val customTags = customSegmentProperties.get().values.flatten().toSet()
        val userTags = suppliers.userInfoSupplier.tags.toSet()
        val adManagerTags = XTags.getTagsFor(CategoryName("admanager"))
        return customTags + userTags + adManagerTags
    }

    /**
     * Returns null when no bypass service was given. Otherwise, each XAds event is copied by name
     * and properties into the core event type and sent through the bypass service.
     */
    private fun createNotSamplebleGameTrackingService(): com.drabenex.xads.domain.TrackingService? {
        return byPassTrackingService?.let {
            object : com.drabenex.xads.domain.TrackingService {
                override fun track(event: TrackedEvent) {
                    it.track(CoreTrackedEvent(event.name, event.properties))
                }
            }
        }
    }

    /**
     * Every setUserProperties call gets the given extra properties added before it reaches the
     * app's service. Events pass through with name and properties unchanged. The map tells which
     * start-up path produced the data.
     */
    private fun createAppTrackingService(properties: Map<String, String>) =
        object: com.drabenex.xads.domain.ExternalTrackingService {
            override fun setUserProperties(userProperties: UserProperties) {
                externalTrackingService.setUserProperties(
                    properties = CoreUserProperties(userProperties.addProperties(properties).properties)
                )
            }

            override fun track(event: TrackedEvent) {
                externalTrackingService.track(CoreTrackedEvent(event.name, event.properties))
            }
        }

    /**
     * Always production; this class has no switch to another environment.
     */
    private val environment: Environment
        get() = Environment.Production

    /**
     * trackingService is set first because configAdModule reads it. The timestamps between steps
     * split the elapsed time into metrics, ad manager and extra phases for the xads_initialized
     * event. AdManagerAPI.start runs before initPrebid and getServerSupportList read the ad
     * manager configuration.
     */
    private suspend fun legacyInit(activity: Activity) {
        initTrackingService()
        initDeviceProperties(activity)
        setUserProperties()
        metricsTime = System.currentTimeMillis()
        startAdManager()
        admanagerTime = System.currentTimeMillis()
        initPrebid()
        initAdMobLeakActivity(activity)
        extraTime = System.currentTimeMillis()
        configAdModule(activity)
    }

    /**
     * The infix and binds tighter than !=, so this tests whether the FLAG_DEBUGGABLE bit is set in
     * the application flags.
     */
    private val Application.isDebuggable: Boolean
        get() = 0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE


    private suspend fun startAdManager() {
        com.drabenex.ads.AdManagerAPI.start()
    }

    /**
     * Skipped unless the tag "xads_prebid_init_enabled" is in the "toggles" category. Otherwise,
     * prebidders are started early for the ad spaces in the ad manager configuration.
     */
    private suspend fun initPrebid() {
        if (!XTags.contains(CategoryName("toggles"), TagName("xads_prebid_init_enabled"))) return
        val adSpacesConfig = getConfiguration().adSpaceConfigurations
        earlyInitPrebidders.execute(adSpacesConfig)
    }

    /**
     * Runs unless the device-properties disable toggle is on. The same check decides whether
     * setUserProperties adds static device properties.
     */
    private suspend fun initDeviceProperties(activity: Activity) {
        if (shouldTrackDeviceProperties()) {
            DeviceProperties.initialize(activity.applicationContext as Application)
        }
    }

    /**
     * The AdMob leak activity is always created. The XAds mediation activity is created only when
     * at least one of the four refactor toggles is on.
     */
    private fun initAdMobLeakActivity(activity: Activity) {
        AdMobLeakActivity.create(activity, externalTrackingService)
        if (anyXAdsRefactorTogglesEnabled()) XAds.createMediationActivity(activity)
    }

    /**
     * True if any of the banner, sponsored, rewarded or interstitial refactor toggles is on. The
     * same check gates initXAdsRefactor in the callback handler.
     */
    private fun anyXAdsRefactorTogglesEnabled() =
        toggleService.isBannerRefactorEnabled() ||
                toggleService.isSponsoredEnabled() ||
                toggleService.isRewardedRefactorEnabled() ||
                toggleService.isInterstitialRefactorEnabled()

    /**
     * Each builder step's result is reassigned, so properties are added in this order: all tags,
     * normalized user id, SDK version, device properties when tracking is allowed, then
     * "ads_service" = "xads".
     */
    private fun setUserProperties() {

        var coreUserProperties = UserPropertiesBuilder.create()
        coreUserProperties = with(UserPropertiesBuilder) {
            coreUserProperties.addTags(XTags.allTags())
        }
        coreUserProperties = with(UserPropertiesBuilder) {
            coreUserProperties.addAdUserId(suppliers.userIdSupplier.normalizeUserId())
        }

        coreUserProperties =
            with(UserPropertiesBuilder) { coreUserProperties.addSdkVersion() }
        if (shouldTrackDeviceProperties()) {
            coreUserProperties = coreUserProperties.addProperties(getStaticDeviceProperties())
        }
        coreUserProperties = coreUserProperties.addProperties(mapOf("ads_service" to "xads"))
        externalTrackingService.setUserProperties(coreUserProperties)
    }

    /**
     * Builds the server list, then hands the activity, the ad manager repositories and a fresh
     * callback handler to AdsModule. The handler keeps the activity class name to label network
     * status events.
     */
    private suspend fun configAdModule(activity: Activity) {
        supportedServers = getServerSupportList()
        val adManagerSpaceConfigurations = com.drabenex.ads.manager.di.AdManagerDI.adSpaceConfigurationsRepository
        val cappingRulesConfiguration = com.drabenex.ads.manager.di.AdManagerDI.cappingRulesRepository
        val triggerActivityName: String = activity.javaClass.name
        adsModule.configure(
            activity = activity,
            adSpaceConfigurations = adManagerSpaceConfigurations,
            cappingRulesRepository = cappingRulesConfiguration,
            supportedServers = supportedServers,
            isDebugBuild = isDebug,
            callback = AdsModuleInitializationCallbackHandler(activity, triggerActivityName, toggleService)
        )
    }

    /**
     * AdsModule calls this with the server that triggered the call and whether the module is fully
     * initialized. It keeps the XMediator init result across calls for the completion event.
     */
    inner class AdsModuleInitializationCallbackHandler(
        private val activity: Activity,
        private val triggerActivityName: String,
        private val togglesService: ToggleService
    ) : (ServerSupport, Boolean) -> Unit {
        /**
         * Set only by an XMediator trigger. If none arrived by completion, it stays null and the
         * x3m fields are left out of the event.
         */
        private var initResult: InitResult? = null

        /**
         * The result is stored before the completion check, so an XMediator trigger that also
         * completes the module reports its own result.
         */
        override fun invoke(trigger: ServerSupport, moduleInitialized: Boolean) {
            if (trigger is XMediatorServerSupport) {
                initResult = trigger.initResult
            }
            // On completion, XAds starts if a refactor toggle is on, xads_initialized is logged,
            // and then the app callback runs.
            if (moduleInitialized) {
                initXAdsRefactor(activity)
                logXAdsInitLogFinished()
                initializationCallback()
            }
            // This branch runs for every Admob trigger, whether or not the module is initialized
            // yet.
            if (trigger is AdmobServerSupport) {
                val statuses: List<AdNetworkStatus> = admobMediatorStatus.getNetworksStatus()
                // Networks in any state other than READY or NOT_READY appear in neither set.
                // Example: A READY and B NOT_READY with a null description give ready {A},
                // not_ready {B} and one ad_network_error for B with an empty description.
                val readyStatuses = statuses.filter { it.state == AdNetworkState.READY }
                val notReadyStatuses = statuses.filter { it.state == AdNetworkState.NOT_READY }
                trackingService.track(
                    MetricsTrackedEvent(
                        "ad_network_status",
                        mutableMapOf(
                            "ready" to readyStatuses.map { it.name }.toSet(),
                            "not_ready" to notReadyStatuses.map { it.name }.toSet(),
                            "trigger" to triggerActivityName
                        )
                    )
                )
                // Sends one error event per not-ready network, after the summary event.
                notReadyStatuses.forEach {
                    trackingService.track(
                        MetricsTrackedEvent(
                            "ad_network_error",
                            mutableMapOf(
                                "ad_network" to it.name,
                                "description" to (it.description ?: "")
                            )
                        )
                    )
                }
            }
        }

        /**
         * Both branches send the same event name. The toggle chooses between the full phase
         * breakdown plus init result and the elapsed seconds alone.
         */
        private fun logXAdsInitLogFinished(){
            val enableNewLog = togglesService.isNewXAdsInitTrackEnabled()

            if (enableNewLog){
                trackingService.track(
                    MetricsTrackedEvent(
                        "xads_initialized",
                        properties()
                    )
                )
            }else{
                trackingService.track(
                    MetricsTrackedEvent(
                        "xads_initialized",
                        mapOf("elapsed_seconds" to getElapsedSecondTime())
                    )
                )
            }


        }

        private fun getElapsedSecondTime(): Double {
            val finishTimeInMillis = System.currentTimeMillis()
            val diff = (finishTimeInMillis - initTime)

            // Formats the duration as seconds with milliseconds, e.g. "03.250"
            val time = Date(diff)
            val sdf = SimpleDateFormat("ss.SSS", Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            return sdf.format(time).toDouble()
        }

        /**
         * Uses the same "ss.SSS" conversion on each phase; SimpleDateFormat.format takes the Long
         * difference as milliseconds. Example: init 10000, tags 10400, metrics 10900, admanager
         * 12100, extra 12300 and finish 13000 give elapsed 3.0, tags 0.4, metrics 0.5, admanager
         * 1.2 and extra 0.2.
         */
        private fun properties(): Map<String, Any> {
            val sdf = SimpleDateFormat("ss.SSS", Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }


            val finishTimeInMillis = System.currentTimeMillis()

            return mapOf(
                "elapsed_seconds" to sdf.format(finishTimeInMillis - initTime).toDouble(),
                "tags_seconds" to sdf.format(tagsTime - initTime).toDouble(),
                "admanager_seconds" to sdf.format(admanagerTime - metricsTime).toDouble(),
                "metrics_seconds" to sdf.format(metricsTime - tagsTime).toDouble(),
                "extra_seconds" to sdf.format(extraTime - admanagerTime).toDouble(),
            ) + toProperties(initResult)
        }

        /**
         * null adds nothing. Success adds "x3m_init_result" = "success". Error adds "error" plus
         * the message and error code.
         */
        private fun toProperties(initResult: InitResult?): Map<String, Any> {
            return when(initResult) {
                null -> mapOf()
                is InitResult.Success -> mapOf(
                    "x3m_init_result" to "success"
                )
                is InitResult.Error -> mapOf(
                    "x3m_init_result" to "error",
                    "x3m_error_message" to initResult.message,
                    "x3m_error_code" to initResult.errorCode
                )
            }
        }

        /**
         * Launched on the shared IO scope, so the handler returns without waiting. It uses
         * "ads_service" = "xads", unlike the "xads_v2" of the refactor-only path.
         */
        private fun initXAdsRefactor(activity: Activity) {
            if (anyXAdsRefactorTogglesEnabled()) scope.launch {
                XAds.initialize(
                    activity = activity,
                    environment = environment,
                    appId = configurations.appConfiguration.appId,
                    xMediatorAppKey = getXMediatorKey(configurations),
                    appVersion = configurations.appConfiguration.appVersion,
                    isTablet = configurations.appConfiguration.isTablet,
                    userId = suppliers.userIdSupplier.userId,
                    normalizedUserId = suppliers.userIdSupplier.normalizeUserId(),
                    tags = suppliers.userInfoSupplier.tags,
                    eterAgent = suppliers.userInfoSupplier.eterAgent,
                    appTrackingService = createAppTrackingService(mapOf("ads_service" to "xads")),
                    notSamplableGameTrackingService = createNotSamplebleGameTrackingService(),
                    isDebugBuild = isDebug
                )
            }
        }
    }

    /**
     * Ad unit ids are collected only when "xmediator_init_with_adunits_enabled" is on; otherwise
     * XMediator gets an empty set. The Admob lambdas invert their toggles: test devices are on
     * unless "admob_mediation_init_enabled" is on, and the embedded cache is on unless
     * "dfp_embedded_cache_disabled" is on. The toggles are read whenever the factory calls the
     * lambdas.
     */
    private suspend fun getServerSupportList(): List<ServerSupport> {
        val adUnits = if (!isEnabled("xmediator_init_with_adunits_enabled")) setOf() else getXMediatorAdUnits()
        val supportFactory = SupportedServersFactory(
            prebidServicesContainer = prebidServicesContainer,
            xMediatorDefaultConfig = getXMediatorDefaultConfig(adUnits),
            isDebugBuild = isDebug,
            segmentProperties = customSegmentProperties,
            userInfoSupplier = xmediatorUserInfoSupplier
        )
        val serverNames = getServerNames()
        return supportFactory.buildServerListAccordingToConfiguration(
            trackingService = trackingService.toCoreTrackingService(),
            admobTestDeviceEnabled = { !isEnabled("admob_mediation_init_enabled") },
            admobEmbeddedCacheEnabled = { !isEnabled("dfp_embedded_cache_disabled") },
            serverNames = serverNames
        )
    }

    /**
     * Example: ad spaces on "xmediator", "admob", "pollfish_offerwall" and "xmediator" give
     * ["xmediator", "admob"], in first-seen order.
     */
    private suspend fun getServerNames(): List<String> {
        val adUnits = getConfiguration()
        return adUnits
            .adSpaceConfigurations
            .map { it.serverInternal }
            .filterNot {
                it == "pollfish_offerwall"
            }
            .distinct()
    }

    /**
     * Combines the resolved app key, the raw user id and the ad unit ids chosen by the caller.
     */
    private fun getXMediatorDefaultConfig(adUnits: Set<String>): XMediatorConfiguration {
        return XMediatorConfiguration(
            appKey = getXMediatorKey(configurations = configurations),
            userId = suppliers.userIdSupplier.userId,
            adUnitIds = adUnits
        )
    }

    /**
     * An explicit key in the configurations wins; otherwise, one is derived from the app id.
     */
    private fun getXMediatorKey(configurations: XAdsConfigurations): String {
        return configurations.xMediatorAppKey
            ?: generateXMediatorAppKey(appConfiguration = configurations.appConfiguration)
    }

    /**
     * For an appId of "MyGame" this gives "drabenex-mygame-android". An appId that is already
     * "drabenex-mygame" gives "drabenex-mygame-android" without a second prefix.
     */
    private fun generateXMediatorAppKey(appConfiguration: AppConfiguration): String {
        // The id is lowercased before the prefix test, so "Drabenex-Game" also gives
        // "drabenex-game-android" without a second prefix.
        val appKey = "${appConfiguration.appId.lowercase()}-android"
        return if (!appKey.startsWith("drabenex-")) "drabenex-$appKey" else appKey
    }

    /**
     * Returns the ids of ad spaces served by "xmediator". Because the result is a set, a repeated
     * id counts once.
     */
    private suspend fun getXMediatorAdUnits(): Set<String> {
        val adUnits = getConfiguration()
        return adUnits.adSpaceConfigurations
            .filter {
                it.serverInternal == "xmediator"
            }
            .map { it.id }
            .toSet()
    }

    /**
     * Wraps the AdMob status source with an in-memory repository, a two-minute duration (120000
     * ms) and a clock that reads the current time in milliseconds.
     */
    private fun createAdmobMediatorStatus(): AdMediatorStatus {
        return CachedAdMediatorStatus(
            AdmobAdMediatorStatus(),
            InMemoryAdNetworkStatusRepository(),
            TimeUnit.MINUTES.toMillis(2),
            { System.currentTimeMillis() }
        )
    }

    /**
     * Reads the ad manager's current configuration. initPrebid, getServerNames and
     * getXMediatorAdUnits each call it separately.
     */
    internal suspend fun getConfiguration(): AdManagerConfiguration {
        return com.drabenex.ads.AdManagerAPI.getConfiguration()
    }

    /**
     * Metrics gets the crash logger, the app tracking service and, when present, the bypass
     * service, each converted to the metrics interface. The tracking service is then read back
     * from MetricsAPI for later use.
     */
    private fun initTrackingService() {
        MetricsAPI.init(
            application,
            crashLogger,
            externalTrackingService.toMetricsTrackingService(),
            byPassTrackingService?.toMetricsTrackingService()
        )
        trackingService = MetricsAPI.getTrackingService()
    }

    /**
     * The providers are lambdas, so XTags reads the current user id and host each time it asks for
     * them.
     */
    private fun initAdTags() {
        XTags.init(
            configuration = configuration(),
            userIdProvider = { suppliers.userIdSupplier.userId },
            hostProvider = { suppliers.tagsSupplier.host },
            httpClient = httpClient,
            application = application
        )
    }

    /**
     * Only the app id and tablet flag reach the ad manager; the app version goes to XTags through
     * configuration().
     */
    private fun getAdManagerAppConfiguration(): com.drabenex.ads.AppConfiguration =
        com.drabenex.ads.AppConfiguration(
            appId = configurations.appConfiguration.appId,
            isTablet = configurations.appConfiguration.isTablet
        )

    /**
     * Sends the app id and version together with the fixed SDK version string and the default tag
     * map below.
     */
    private fun configuration() = XTags.Configuration(
        appName = configurations.appConfiguration.appId,
        appVersion = configurations.appConfiguration.appVersion,
        sdkVersion = "19.84.1",
        defaultTags = tagsDefault()
    )

    /**
     * Both "appmetrics" and "xmetrics" start with the same six click and impression events.
     */
    private fun tagsDefault(): Map<String, Set<String>> =
        mapOf(
            "appmetrics" to eventsDefault(),
            "xmetrics" to eventsDefault()
        )

    private fun eventsDefault() =
        setOf(
            "interstitial_click",
            "banner_click",
            "rewarded_click",
            "interstitial_impression",
            "rewarded_impression",
            "banner_impression"
        )

    /**
     * Every string toggle in this class is read through the ToggleService taken from CoreDI.
     */
    private fun isEnabled(tag: String): Boolean = toggleService.isEnabled(tag)

    /**
     * APS prebidders are built only when an APS config is present, while RA and Criteo factories
     * are always built. With APS, the lists hold up to three banner and seven fullscreen
     * prebidders. Without it, listOfNotNull drops the APS entries, leaving up to two and four.
     */
    private fun createPrebidServicesContainer(): PrebidServicesContainer {
        val apsPrebidderFactory = if (configurations.prebidConfiguration.apsConfig != null) ApsPrebidderFactory() else null
        val raPrebidderFactory = RaPrebidderFactory(application)
        val criteoPrebidderFactory = CriteoPrebidderFactory()
        val bannerPrebidders = listOfNotNull(
            apsPrebidderFactory?.createBannerPrebidder(),
            raPrebidderFactory.createBannerPrebidder(),
            criteoPrebidderFactory.createBannerPrebidder()
        )
        val bannerPrebidService = PrebidService(bannerPrebidders)

        val fullscreenPrebidders = listOfNotNull(
            apsPrebidderFactory?.createInterstitialPrebidder(),
            apsPrebidderFactory?.createInterstitialVideoPrebidder(),
            apsPrebidderFactory?.createRewardedPrebidder(),
            raPrebidderFactory.createInterstitialPrebidder(),
            raPrebidderFactory.createInterstitialVideoPrebidder(),
            raPrebidderFactory.createRewardedPrebidder(),
            criteoPrebidderFactory.createInterstitialPrebidder()
        )

        val fullscreenPrebidderService = PrebidService(fullscreenPrebidders)
        return PrebidServicesContainer(bannerPrebidService, fullscreenPrebidderService)
    }

    /**
     * Device properties are tracked by default and turned off only when
     * "xmediator_device_properties_tracking_disabled" is on.
     */
    private fun shouldTrackDeviceProperties() = !isEnabled("xmediator_device_properties_tracking_disabled")

    /**
     * Adds the debugger logger only for the gated debug flag passed from the init block.
     */
    private fun initLogger(isDebug: Boolean) {
        if (isDebug) AdsLogger.addLogger(DebuggerLogger)
    }
}
