/*
 * Adapts the XMediatorAds rewarded API to the domain RewardedService. load requests every id in
 * rewardedPlacements, and present stores the caller's tracking properties and listener, then shows
 * on the UI thread. The SDK reports back through one listener registered at construction. A
 * dismissal or a show failure goes to finish, which picks success, cancel or failure depending on
 * whether onEarnedReward fired during this presentation. adListener, didEarnReward and
 * appTrackingProperties hold the state of one presentation at a time, so a second present before
 * the first finishes overwrites it.
 */
package x3m.infrastructure.service

import android.app.Activity

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.api.XMediatorAds

import x3m.domain.service.AdType
import x3m.domain.service.AsyncRewardedService
import x3m.domain.service.RewardedService
import x3m.domain.service.ShowRewardedListener
import x3m.domain.service.TrackingService
import x3m.infrastructure.service.tracking_parsers.X3MParser
import x3m.infrastructure.service.tracking_parsers.properties

/**
 * Each id here is loaded on every load call, but show is driven by the "space" property instead.
 */
val rewardedPlacements : Set<String> = setOf(
    "REWARDED_PLACEMENT_ID_1",
    "REWARDED_PLACEMENT_ID_2"
)

internal class X3MRewardedService constructor(
    private val trackingService: TrackingService,
    private val x3mParser: X3MParser,
    private val asyncAdService: AsyncRewardedService = AsyncRewardedServiceDefault()
) : RewardedService {
    private val rewardedListener: RewardedAds.Listener = createRewardedListener()
    private var adListener: ShowRewardedListener? = null
    // present resets this to false, onEarnedReward sets it, and finish reads it to tell a
    // completed view from a cancelled one.
    private var didEarnReward: Boolean = false
    // Stays null until the first present; load tracking passes null explicitly rather than reading
    // this.
    private var appTrackingProperties: Map<String, Any>? = null

    init {
        // Registers once per instance on the shared XMediatorAds.Rewarded, so every rewarded
        // callback reaches this instance.
        XMediatorAds.Rewarded.addListener(rewardedListener)
    }

    override fun load() {
        rewardedPlacements.forEach { XMediatorAds.Rewarded.load(it) }
    }

    override fun present(
        activity: Activity,
        appTrackingProperties: Map<String, Any>,
        listener: ShowRewardedListener
    ) {
        this.appTrackingProperties = appTrackingProperties
        this.adListener = listener
        this.didEarnReward = false

        // If "space" is missing or is not a String, this falls back to an empty string, which is
        // passed to show as is.
        val space = appTrackingProperties["space"] as? String ?: ""

        // runOnUiThread runs at once when already on the UI thread and otherwise posts, so present
        // may be called from any thread.
        activity.runOnUiThread {
            XMediatorAds.Rewarded.show(activity, space)
        }
    }

    override fun finish(
        success: Boolean,
        placementId: String,
        showError: ShowError?
    ) {
        val params: Map<String, Any> = x3mParser.getProperties(appTrackingProperties, placementId)

        // For example, a dismissal after onEarnedReward gives success, a dismissal without it
        // gives cancel, and onFailedToShow always gives failure whatever the reward flag says.
        if (success && didEarnReward) {
            handleSuccess(params)
        } else if (success) {
            handleCancel(params)
        } else {
            handleFailure(params, showError)
        }
    }

    override fun hasAnyRewardedLoaded(): Boolean = XMediatorAds.Rewarded.isReady()

    // When nothing is ready, completion is queued in asyncAdService and runs when onLoaded calls
    // executePendingActions.
    override fun doWhenARewardedIsAvailable(completion: () -> Unit) {
        if (hasAnyRewardedLoaded()) {
            completion()
        } else {
            asyncAdService.doWhenAnAdIsAvailable(completion)
        }
    }

    private fun createRewardedListener(): RewardedAds.Listener = object : RewardedAds.Listener {
        override fun onEarnedReward(placementId: String) {
            didEarnReward = true
        }

        override fun onLoaded(placementId: String, loadResult: LoadResult) {
            // Queued completions run before the load event is tracked.
            asyncAdService.executePendingActions()
            trackingService.trackLoad(
                adType = AdType.Rewarded,
                properties = x3mParser.getProperties(
                    appTrackingProperties = null,
                    placementId = placementId,
                    loadResult
                )
            )
        }

        override fun onShowed(placementId: String) = Unit

        override fun onFailedToShow(placementId: String, showError: ShowError) {
            finish(false, placementId, showError)
        }

        override fun onDismissed(placementId: String) {
            finish(true, placementId)
        }

        override fun onImpression(placementId: String, impressionData: ImpressionData) {
            trackingService.trackImpression(
                adType = AdType.Rewarded,
                properties = x3mParser.getProperties(
                    appTrackingProperties = appTrackingProperties,
                    placementId = placementId,
                    impressionData.waterfallResult
                )
            )
        }

        override fun onClicked(placementId: String) {
            trackingService.trackClick(
                adType = AdType.Rewarded,
                properties = x3mParser.getProperties(
                    appTrackingProperties = appTrackingProperties,
                    placementId = placementId
                )
            )
        }
    }

    private fun handleSuccess(properties: Map<String, Any>) {
        adListener?.onSuccess()
        trackingService.trackClose(AdType.Rewarded, properties)
    }

    private fun handleCancel(properties: Map<String, Any>) {
        adListener?.onCanceled()
        trackingService.trackCancel(AdType.Rewarded, properties)
    }

    private fun handleFailure(properties: Map<String, Any>, showError: ShowError?) {
        // The failure event's properties come from the ShowError.properties extension applied to
        // the base params; a null error gives an empty map, not the base params.
        val params = showError?.properties(properties) ?: emptyMap()
        trackingService.trackFailToShow(AdType.Rewarded, params)
        // Tracks before notifying the listener, whereas success and cancel notify first.
        adListener?.onFailedToShow()
    }
}
