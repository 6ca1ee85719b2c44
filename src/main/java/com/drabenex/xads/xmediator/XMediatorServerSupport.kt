/*
 * Connects the XMediator SDK to the ad core as a ServerSupport. init sets up toggles and remote
 * logging, then starts the SDK with settings built from the constructor values. The caller's
 * callback is run from one of two SDK callbacks, chosen by the await-mediation toggle. Both
 * factory methods share one lazily built configurator, which wraps the banner and fullscreen
 * adapter factories. They then become ad space factories that accept only AdServer.xmediator.
 */
package com.drabenex.xads.xmediator

import android.app.Activity

import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.ServerSupportConfigurator
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.xads.xmediator.embedded.v1.XMediatorBannerAdAdapterFactory
import com.drabenex.xads.xmediator.fullscreen.XMediatorFullscreenAdAdapterFactory
import com.drabenex.xads.xmediator.tags.Toggles
import com.drabenex.xads.xmediator.tags.appendRemoteLogger
import com.drabenex.xads.xmediator.tags.XMediatorSegmentation
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.buildCustomProperties
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class XMediatorServerSupport(private val trackingService: TrackingService,
                             private val appKey: String,
                             private val userId: String,
                             private val adUnitIds: Set<String>,
                             private val debug: Boolean,
                             configuratorV1: ServerSupportConfigurator.() -> Unit,
) : ServerSupport {

    /**
     * Stays null until the SDK reports onInitComplete. It can be read from outside but is written
     * only there.
     */
    var initResult: InitResult? = null
        private set

    override val adServer = AdServer.xmediator
    override val isReady = true

    private val simplifiedControlX3mTag = "_x3m_simplified_control"

    /**
     * Lazy, so the configurator lambda runs once, on the first factory call. Both factory methods
     * then reuse the same configured instance.
     */
    private val configurationV1 by lazy { XMediatorServerConfigurator().apply(configuratorV1) }

    override fun init(activity: Activity, initializationCallback: () -> Unit) {
        // Toggles must be initialized before the SDK starts, because both init callbacks read the
        // await-mediation toggle.
        Toggles.initToggles(debug)
        XMediatorLogger.appendRemoteLogger(activity.applicationContext, appKey, userId)

        XMediatorSdk.initialize(
            activity, appKey, buildInitSettings(),
            onInitComplete = { onInitComplete(it, initializationCallback) },
            onInitializationComplete = { onMediationInitComplete(initializationCallback) }
        )
    }

    private fun onInitComplete(initResult: InitResult, initializationCallback: () -> Unit) {
        this.initResult = initResult
        // An error result runs the callback at once, even when awaiting is enabled. A success runs
        // it here only when the toggle is off; otherwise it waits for onMediationInitComplete.
        if (initResult is InitResult.Error || !shouldAwaitMediationCallback())
            initializationCallback()
    }

    /**
     * The counterpart of onInitComplete: it does nothing when the toggle is off, because the
     * callback already ran on the init result.
     */
    private fun onMediationInitComplete(initializationCallback: () -> Unit) {
        if (shouldAwaitMediationCallback())
            initializationCallback()
    }

    private fun shouldAwaitMediationCallback(): Boolean {
        return Toggles.isAwaitMediationCallbackEnabled()
    }

    private fun buildInitSettings() =
        InitSettings(
            userProperties = UserProperties(
                userId = userId,
                customUserProperties = buildCustomProperties {
                    // Sends the segmentation tags under the "tags" key with the simplified-control
                    // tag added.
                    addStringSet("tags", XMediatorSegmentation.tags + simplifiedControlX3mTag)
                }
            ),
            placements = adUnitIds,
            clientVersion = "19.84.1",
            test = debug,
            verbose = debug
        )

    /**
     * Returns exactly one embedded factory: the configured banner adapter factory, matched only to
     * AdServer.xmediator.
     */
    override fun createEmbeddedAdSpacesFactories(): List<IEmbeddedAdSpaceFactory> =
        listOf(
            EmbeddedAdSpaceFactory(
                configurationV1.applyEmbeddedConfiguration(
                    XMediatorBannerAdAdapterFactory(trackingService, debug)
                ),
                { it == AdServer.xmediator }
            )
        )


    /**
     * The one-element list goes through two maps, configure then wrap, so the result is a single
     * fullscreen factory that matches only AdServer.xmediator.
     */
    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> =
        listOf(
            XMediatorFullscreenAdAdapterFactory(trackingService, debug)
        ).map { fullscreenAdapterFactory ->
            configurationV1.applyFullscreenConfiguration(fullscreenAdapterFactory)
        }.map { adapterFactory ->
            FullscreenAdSpaceFactory(
                adapterFactory,
                { it == AdServer.xmediator }
            )
        }


}
