/*
 * Public entry point for ads, forwarding every show and load call to a delegate that initialize
 * swaps from uninitialized to initialized. initialize injects dependencies, sets up toggles and
 * remote logging, switches the delegate, runs the InitializeAction and then calls initCallback.
 * Calls made before initialize reach UninitializedX3MDelegate.
 */
package x3m

import android.app.Activity
import android.view.ViewGroup
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.ExternalTrackingService
import com.drabenex.xads.domain.TrackingService
import com.drabenex.xads.xmediator.tags.Toggles
import com.drabenex.xads.xmediator.tags.appendRemoteLogger
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import x3m.delegate.InitializedX3MDelegate
import x3m.delegate.UninitializedX3MDelegate
import x3m.delegate.X3MDelegate
import x3m.di.X3MWrapperDI
import x3m.domain.action.InitializeAction

object X3MWrapper {
    /**
     * Starts uninitialized and is reassigned only in initialize. Nothing here sets it back.
     */
    private var delegate: X3MDelegate = UninitializedX3MDelegate()

    suspend fun initialize(
        activity: Activity,
        environment: Environment = Environment.Production,
        xMediatorAppKey: String,
        isTablet: Boolean,
        userId: String,
        normalizedUserId: String,
        tags: Set<String>,
        appTrackingService: ExternalTrackingService,
        notSampleableGameTrackingService: TrackingService? = null,
        debug: Boolean,
        initCallback: () -> Unit = {},
    ) {
        // Dependency injection is the first step, ahead of logger setup and the
        // provideInitializeAction lookup below.
        X3MWrapperDI.inject(
            activity = activity,
            userId = userId,
            normalizedUserId = normalizedUserId,
            isTablet = isTablet,
            tags = tags,
            environment = environment,
            appTrackingService = appTrackingService,
            notSampleableGameTrackingService = notSampleableGameTrackingService,
            debug = debug,
        )
        initializeLoggers(activity, xMediatorAppKey, userId, debug)

        // The delegate is switched before the initialize action runs, so ad calls made during that
        // action already reach the initialized delegate.
        delegate = InitializedX3MDelegate()
        val initializeAction: InitializeAction = X3MWrapperDI.provideInitializeAction()
        initializeAction(activity, xMediatorAppKey, userId)
        // Runs only after initializeAction returns. If any earlier step throws, the callback is
        // never invoked.
        initCallback.invoke()
    }

    /**
     * Toggles are set from the debug flag before the remote logger is attached, using the
     * application context rather than the activity.
     */
    private fun initializeLoggers(activity: Activity, xMediatorAppKey: String, userId: String, debug: Boolean) {
        Toggles.initToggles(debug)
        val applicationContext = activity.applicationContext
        XMediatorLogger.appendRemoteLogger(applicationContext, xMediatorAppKey, userId)
    }

    /**
     * Like every method below, this only forwards to the current delegate, so its behaviour
     * depends on whether initialize has run.
     */
    fun showInterstitial(
        activity: Activity,
        appTrackingProperties: Map<String, Any>,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        delegate.showInterstitial(activity, appTrackingProperties, onSuccess, onError)
    }

    fun showRewarded(
        activity: Activity,
        appTrackingProperties: Map<String, Any>,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        onCanceled: () -> Unit
    ) {
        delegate.showRewarded(activity, appTrackingProperties, onSuccess, onError, onCanceled)
    }

    /**
     * Answers from the current delegate. It needs no activity, unlike the show calls.
     */
    fun hasAnyRewardedLoaded(): Boolean {
        return delegate.hasAnyRewardedLoaded()
    }

    /**
     * The delegate decides when to run completion.
     */
    fun doWhenARewardedIsAvailable(completion: () -> Unit) {
        delegate.doWhenARewardedIsAvailable(completion)
    }

    fun showBanner(containerView: ViewGroup, appTrackingProperties: Map<String, Any>) {
        delegate.showBanner(containerView, appTrackingProperties)
    }

    /**
     * The same placementId must be passed to showSponsoredBanner to show what this loads.
     */
    fun loadSponsoredBanner(activity: Activity, placementId: String) {
        delegate.loadSponsoredBanner(activity, placementId)
    }

    fun showSponsoredBanner(
        placementId: String,
        containerView: ViewGroup,
        appTrackingProperties: Map<String, Any>
    ) {
        delegate.showSponsoredBanner(placementId, containerView, appTrackingProperties)
    }

    /**
     * The same placementId must be passed to showSponsoredInterstitial to show what this loads.
     */
    fun loadSponsoredInterstitial(activity: Activity, placementId: String) {
        delegate.loadSponsoredInterstitial(activity, placementId)
    }

    /**
     * The parameters are ordered placementId first, then activity, the reverse of
     * loadSponsoredInterstitial.
     */
    fun showSponsoredInterstitial(
        placementId: String,
        activity: Activity,
        appTrackingProperties: Map<String, Any>,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        delegate.showSponsoredInterstitial(placementId, activity, appTrackingProperties, onSuccess, onError)
    }
}
