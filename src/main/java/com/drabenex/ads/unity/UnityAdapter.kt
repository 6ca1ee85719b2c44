/*
 * Connects a Unity game to the ad SDK. `initialize` wraps the Unity-side suppliers, tracking
 * services and callback, builds the app and prebid configuration (turning empty keys into null)
 * and passes it all to `XAdsInitializer`. It then stores that initializer's ad provider, wrapped
 * in `SafeThreadAdProvider`. The `provide*` methods append an `AdSpaceConfiguration` to the shared
 * list and return a space bound to the stored provider, so `initialize` must run first. Banner
 * spaces are built on the UI thread while the caller blocks; full-screen spaces are built on the
 * calling thread.
 */
package com.drabenex.ads.unity

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackingServiceDecorator
import com.drabenex.ads.core.utils.AdsUtil
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.unity.domain.JsonSerializer
import com.drabenex.ads.unity.infrastructure.GsonSerializer
import com.drabenex.builder.AppConfiguration
import com.drabenex.builder.PrebidConfiguration
import com.drabenex.builder.Suppliers
import com.drabenex.builder.UserInfoSupplier
import com.drabenex.builder.XAdsConfigurations
import com.drabenex.builder.XAdsInitializer
import com.drabenex.tags.XTags
import kotlin.jvm.Throws
import kotlin.jvm.JvmStatic
import java.util.concurrent.CountDownLatch

object UnityAdapter {
    /**
     * Assigned only at the end of `initialize`, so a `provide*` call made before then throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var adProvider: AdProvider
    /**
     * This list instance is passed to `UnityDefaultAdManagerConfiguration` in `initialize`. Every
     * `provide*` call appends to it and nothing removes entries, so providing the same name twice
     * leaves two entries.
     */
    private val adSpaceConfigurations = mutableListOf<AdSpaceConfiguration>()

    @JvmStatic
    fun initialize(
        activity: Activity,
        gameId: String,
        xMediatorAppKey: String,
        isDebug: Boolean,
        apsKey: String,
        criteoKey: String,
        trackingService: ExternalUnityTrackingService,
        bypassTrackingService: UnityTrackingService?,
        userIdSupplier: UnityUserIdSupplier,
        hostSupplier: UnityHostSupplier,
        tagsSupplier: UnityTagsSupplier,
        initializationCallback: UnityInitializationCallback
    ) {
        // Set first because the UI-thread helpers below, and `UnityLifecycleOwner`, post their
        // work through this activity.
        UnityContext.currentActivity = activity
        val wrappedUserIdSupplier = UnityWrapperUserIdSupplier(userIdSupplier)
        val wrappedHostSupplier = UnityWrapperHostSupplier(hostSupplier)
        val wrappedTagSupplier = UnityWrapperTagsSupplier(tagsSupplier)
        val jsonSerializer = GsonSerializer()
        val wrappedInitializationCallback = UnityWrapperInitialized(initializationCallback, jsonSerializer)

        val suppliers =
            Suppliers(
                userIdSupplier = wrappedUserIdSupplier,
                userInfoSupplier = UnityUserInfoSupplier(wrappedTagSupplier),
                adManagerSupplier = wrappedHostSupplier,
                tagsSupplier = UnityXTagsHostSupplier(isDebug)
            )

        val configurations =
            XAdsConfigurations(
                appConfiguration =
                    AppConfiguration(
                        appId = gameId,
                        appVersion = AdsUtil.getAppVersion(activity)
                    ),
                prebidConfiguration =
                    PrebidConfiguration(
                        apsAppKey = apsKey.nullIfEmpty(),
                        criteoAppKey = criteoKey.nullIfEmpty()
                    ),
                xMediatorAppKey = xMediatorAppKey.nullIfEmpty()
            )

        val xAdsInitializer =
            XAdsInitializer(
                application = UnityContext.applicationContext,
                suppliers = suppliers,
                configurations = configurations,
                externalTrackingService = getExternalNativeTrackingService(jsonSerializer, trackingService, isDebug),
                byPassTrackingService = getBypassTrackingService(isDebug, jsonSerializer, bypassTrackingService),
                adManagerConfigurationsDefault = UnityDefaultAdManagerConfiguration(adSpaceConfigurations),
                isDebug = isDebug
            )

        // When initialization completes, the current "toggles" tag set is passed to the wrapped
        // Unity callback.
        xAdsInitializer.initialize(activity) {
            wrappedInitializationCallback.initialized(toggles())
        }

        // Every space created afterwards receives this `SafeThreadAdProvider` wrapper rather than
        // the raw provider.
        adProvider = xAdsInitializer.adProvider.safeThread()
    }

    /**
     * Wraps the Unity tracker so it uses the shared serializer, then adds
     * `TrackingServiceDecorator` only when `debug` is true.
     */
    private fun getExternalNativeTrackingService(
        jsonSerializer: GsonSerializer,
        trackingService: ExternalUnityTrackingService,
        debug: Boolean
    ): ExternalTrackingService =
        trackingService
            .let { ExternalNativeTrackingServiceAdapter(jsonSerializer, it) }
            .let { if (debug) TrackingServiceDecorator(it) else it }

    /**
     * Reads the "toggles" entry of all tags; when that entry is absent the result is an empty set.
     */
    private fun toggles(): Set<String> = XTags.allTags()["toggles"] as Set<String>? ?: emptySet()

    @JvmStatic
    @Throws(InterruptedException::class)
    fun provideBanner(name: String, server: String, id: String, position: String): UnitySpace {
        adSpaceConfigurations.add(
            AdSpaceConfiguration(name, server, id, AdType.BANNER.type)
        )
        // The caller's thread waits in `createSpaceOnUiThread` until the UI thread has finished
        // building the space.
        return createSpaceOnUiThread { UnityEmbeddedSpace(adProvider, name, position) }
    }

    @JvmStatic
    fun provideInterstitial(name: String, server: String, id: String): UnitySpace {
        adSpaceConfigurations.add(
            AdSpaceConfiguration(name, server, id, AdType.INTERSTITIAL.type)
        )
        // Built directly on the calling thread, with no UI-thread hop, unlike banners.
        return UnityFullScreenSpace(adProvider, name)
    }

    @JvmStatic
    fun provideRewardedVideo(name: String, server: String, id: String): UnitySpace {
        adSpaceConfigurations.add(
            AdSpaceConfiguration(name, server, id, AdType.VIDEO_REWARD.type)
        )
        return UnityFullScreenSpace(adProvider, name)
    }

    /**
     * Unlike the external service, this one is optional: a null input yields null and no decorator
     * is applied.
     */
    private fun getBypassTrackingService(
        debug: Boolean,
        jsonSerializer: JsonSerializer,
        trackingService: UnityTrackingService?
    ): TrackingService? =
        trackingService
            ?.let { NativeTrackingServiceAdapter(it, jsonSerializer) }
            ?.let { if (debug) TrackingServiceDecorator(it) else it }

    private fun AdProvider.safeThread(): AdProvider =
        SafeThreadAdProvider(this)

    private fun runOnUiThread(query: () -> Unit) =
        UnityContext.currentActivity.runOnUiThread(query)

    // Blocks the calling thread until the space has been created on the UI thread.
    @Throws(InterruptedException::class)
    private fun createSpaceOnUiThread(query: () -> UnitySpace): UnitySpace {
        var result: UnitySpace? = null
        val countDownLatch = CountDownLatch(1)
        // `Activity.runOnUiThread` runs the block immediately when the caller is already on the UI
        // thread, so the latch is counted down before `await`.
        runOnUiThread {
            try {
                result = query()
            } finally {
                // Releases the waiting caller even if `query` throws; `result` then stays null and
                // the `!!` below throws `NullPointerException`.
                countDownLatch.countDown()
            }
        }
        countDownLatch.await()
        return result!!
    }

    private fun String.nullIfEmpty(): String? =
        if (isEmpty()) null else this

    /**
     * The tags are read from the wrapped Unity supplier on every access rather than captured once.
     */
    class UnityUserInfoSupplier(private val unityWrapperTagSupplier: UnityWrapperTagsSupplier) : UserInfoSupplier {
        override val tags: Set<String> get() = unityWrapperTagSupplier.tags
        override val eterAgent: String get() = ""
    }
}
