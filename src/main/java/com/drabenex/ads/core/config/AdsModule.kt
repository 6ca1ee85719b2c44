/*
 * Builds one DynamicAdProvider whose lambdas read this module's mutable fields, so spaces handed
 * out before configure see the repositories, capping rules and factories that configure stores
 * later. Readiness is a one-way flag set by moduleReady. It is reached when configure gets an
 * empty server list, when the last server's init callback arrives, or through
 * startOldCompatibility, and it then tells the provider.
 */
package com.drabenex.ads.core.config

import android.app.Activity
import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsStore
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsUpdater
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.DynamicAdProvider
import com.drabenex.ads.core.space.domain.X3MAdProvider
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks
import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository
import com.drabenex.ads.manager.domain.CappingRulesRepository
import com.drabenex.xads.logger.AdsLogger

/**
 * The ads module: hands out the ad spaces at once, and makes them real once configure has started
 * every supported ad server (or startOldCompatibility says the refactored XAds serves them).
 */
class AdsModule(
    cappingStore: AdDisplayMetricsStore,
    externalTrackingService: ExternalTrackingService,
    customSegmentProperties: CustomSegmentProperties,
    toggleService: ToggleService,
    useX3M: Boolean
) {
    /**
     * Volatile because the provider's lambda may read it on any thread while moduleReady writes it
     * under the lock.
     */
    @Volatile
    private var moduleInitialized = false
    private var adSpaceConfigurations: AdSpaceConfigurationsRepository? = null
    private var cappingRulesRepository: CappingRulesRepository? = null
    private var supportedServers: List<ServerSupport> = emptyList()

    /**
     * Delegates to the field, so a lookup before configure returns null instead of failing; this
     * findBy never consults the empty configuration handed to the base class.
     */
    private val configuredAdSpaces = object : AdSpaceConfigurationsRepository({ AdManagerConfiguration(emptyList()) }) {
        override fun findBy(name: String, spaceType: String): AdSpaceConfiguration? =
            adSpaceConfigurations?.findBy(name, spaceType)
    }

    /**
     * Lazy, so the factories come from supportedServers on first use; if that use comes before
     * configure, they are built from the empty list and stay empty.
     */
    private val embeddedFactories by lazy { supportedServers.flatMap { it.createEmbeddedAdSpacesFactories() } }
    private val fullscreenFactories by lazy { supportedServers.flatMap { it.createFullscreenAdSpaceFactories() } }

    private val dynamicAdProvider = DynamicAdProvider(
        moduleInitialized = { moduleInitialized },
        adSpaceConfigurationsRepository = configuredAdSpaces,
        isAdAllowed = IsAdAllowed(cappingStore, { cappingRulesRepository }),
        adDisplayMetricsUpdater = AdDisplayMetricsUpdater(cappingStore, { cappingRulesRepository }),
        customSegmentProperties = customSegmentProperties,
        embeddedAdSpaceFactories = { embeddedFactories },
        fullscreenAdSpaceFactories = { fullscreenFactories },
        lifecycleCallbacks = ActivityLifecycleCallbacks(),
        togglesService = toggleService
    )

    /**
     * With useX3M every space goes straight to the X3M wrapper.
     */
    val adProvider: AdProvider = if (useX3M) X3MAdProvider() else dynamicAdProvider

    /**
     * Starts each server; callback hears every server that finishes, with whether all have.
     */
    fun configure(
        activity: Activity,
        adSpaceConfigurations: AdSpaceConfigurationsRepository,
        cappingRulesRepository: CappingRulesRepository,
        supportedServers: List<ServerSupport>,
        isDebugBuild: Boolean,
        callback: (ServerSupport, Boolean) -> Unit
    ) {
        this.adSpaceConfigurations = adSpaceConfigurations
        this.cappingRulesRepository = cappingRulesRepository
        this.supportedServers = supportedServers
        // With no servers no init callback would ever arrive, so readiness is declared here.
        if (supportedServers.isEmpty()) moduleReady()
        // A set, so a server that calls back twice is counted once and cannot reach the total by
        // itself.
        val initialized = mutableSetOf<ServerSupport>()
        supportedServers.forEach { server ->
            server.init(activity) {
                // The add and the size check share one lock, so the callback that adds the last
                // server sees all as true even when callbacks race on different threads.
                val all = synchronized(initialized) {
                    initialized.add(server)
                    initialized.size == supportedServers.size
                }
                if (isDebugBuild) AdsLogger.debug("AdsModule", "${server.adServer} initialized, all: $all")
                // moduleReady ignores repeat calls, so a later duplicate callback does not notify
                // the provider again.
                if (all) moduleReady()
                callback(server, all)
            }
        }
    }

    /**
     * The refactored XAds serves the spaces: the module is ready with no server of its own.
     */
    fun startOldCompatibility() = moduleReady()

    @Synchronized
    private fun moduleReady() {
        // Makes readiness one-shot: the provider is told once, whichever of the three paths gets
        // here first.
        if (moduleInitialized) return
        moduleInitialized = true
        dynamicAdProvider.moduleReady()
    }
}
