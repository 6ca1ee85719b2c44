/*
 * Shows ads for a placement and reports every outcome to the lifecycle stream and analytics.
 * showAd reuses a stored placement result when its winner's adapter still reports ready; otherwise
 * it asks the unavailability fallback handler for a result, and a null answer becomes a NOT_READY
 * failure. requestAndShow starts mediation and waits for its future, then takes the same
 * showPlacementResult path. showPlacementResult refuses a second full-screen ad, removes the
 * cached result, calls the winning adapter's show (or starts PlacementShow's fallback) and
 * attaches listeners to the placement AdDisplay. Those listeners handle the impression record, the
 * first display event with a 5-second timeout, the close timeout, auto-requests and invalidated
 * fills, and each is given the shared executor.
 */
package com.fyber.fairbid

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.ads.ShowOptions
import com.fyber.fairbid.common.concurrency.FutureTimeouts
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayErrorEvent
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.OnScreenAdTracker
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.internal.Utils
import com.fyber.fairbid.mediation.NetworkResult
import com.fyber.fairbid.mediation.config.MediateEndpointHandler
import com.fyber.fairbid.mediation.config.MediationConfig
import com.fyber.fairbid.mediation.display.NetworkModel
import com.fyber.fairbid.mediation.request.MediationRequest
import com.fyber.fairbid.sdk.placements.Placement
import com.fyber.fairbid.sdk.placements.PlacementsHandler
import java.util.Date
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Implements DisplayRequestHandler; all collaborators are injected, and the scheduled pool is kept
 * only through the executor field.
 */
internal class DisplayManager(
    executorService: ScheduledThreadPoolExecutor,
    val adLifecycleEventStream: AdLifecycleEventStream,
    val clockHelper: Utils.ClockHelper,
    val analyticsReporter: AnalyticsReporter,
    val autoRequestController: AutoRequestController,
    val mediationConfig: MediationConfig,
    val impressionsStore: ImpressionsStore,
    val placementsHandler: PlacementsHandler,
    val expirationManager: ExpirationManager,
    val mediationManager: MediationManager,
    mediateEndpointHandler: MediateEndpointHandler,
    val unavailabilityFallbackHandler: UnavailabilityFallbackHandler,
    val onScreenAdTracker: OnScreenAdTracker,
) : DisplayRequestHandler {
    /**
     * The pool seen as a ScheduledExecutorService; every future listener added in this class runs
     * on it and each PlacementShow receives it, so callbacks do not run on the thread that
     * completes a future.
     */
    val executor: ScheduledExecutorService = executorService

    /**
     * Built with this instance; showAd passes its onUnavailabilityFallbackAttempt to the fallback
     * handler as the per-attempt show callback.
     */
    val fallbackTracker = FallbackAttemptTracker(this)

    /**
     * Entry point for a user show call: shows an already available fill at once, or falls back
     * and, if that yields nothing, reports failure to listeners and analytics. userShowOptions is
     * forwarded to the PlacementShow on both paths.
     */
    fun showAd(adType: Constants.AdType, placementId: Int, userShowOptions: ShowOptions?) {
        // Taken before any lookup, so ages and durations computed later, including on the fallback
        // path, are measured from the user's call.
        val requestTimestamp = clockHelper.currentTimeMillis

        // A null result is handled the same way as a result with no winner or with a winner that
        // is no longer ready.
        val placementRequestResult =
            placementsHandler.getAuditResultImmediately(adType, placementId)

        // Becomes true only after the stored result's winner passes hasValidFill and is handed to
        // showPlacementResult; every other case goes to the fallback branch below.
        var hasShown = false
        placementRequestResult?.let {
            val networkResult = it.winner

            // The whole result, not just the winner, is passed on, so its timestamp, request and
            // auction data stay with the show.
            it.takeIf {
                networkResult != null && hasValidFill(
                    networkResult,
                    adType,
                    placementId
                )
            }?.let { winner ->
                showPlacementResult(winner, requestTimestamp, userShowOptions, onDisplayResultAction = null)
                hasShown = true
            }
        }

        if (!hasShown) {
            Logger.debug("DisplayManager - There is no fill available for ($adType, $placementId)")
            // Handed to the fallback handler as the callback for each fallback attempt it makes.
            val displayManagerShowCallback = fallbackTracker::onUnavailabilityFallbackAttempt
            // Receives the fallback outcome: a result is shown with the original request
            // timestamp, and null produces the no-fill reporting below.
            val requestResultConsumer = PlacementRequestResultConsumer { mediationResult ->
                if (mediationResult != null) {
                    showPlacementResult(
                        mediationResult,
                        requestTimestamp,
                        userShowOptions,
                        onDisplayResultAction = null
                    )
                } else {
                    // The DUMMY_PLACEMENT sentinel is turned into null, so the error text can tell
                    // an unknown placement apart from one that simply has no fill.
                    val placement = placementsHandler.getPlacementForId(placementId)
                        .takeIf { it != Placement.DUMMY_PLACEMENT }

                    val noPlacementFill = when {
                        placement == null -> "Placement does not exist"
                        else -> "There's no fill for ths placement"
                    }.also { Logger.error(it) }

                    val error = DisplayResult.Error(
                        DisplayResult.ErrorType.NOT_READY,
                        noPlacementFill,
                        RequestFailure.UNAVAILABLE
                    )

                    // The stored result's request is used when there is one, so the events below
                    // carry its session id; otherwise a fresh request is built from the ad type
                    // and id.
                    val request = placementRequestResult?.mediationRequest
                        ?: MediationRequest(adType, placementId)

                    adLifecycleEventStream.sendDisplayResult(
                        DisplayResult(error),
                        request,
                        placementRequestResult,
                        placement
                    )

                    // A SHOW_ATTEMPT is sent even though nothing is shown, and it comes before the
                    // no-fill event, so attempt counts include these failures.
                    val showAttemptEvent = analyticsReporter.withAdPlacement(
                        analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_ATTEMPT),
                        request.adType,
                        request.placementId
                    )
                    showAttemptEvent.requestData = AnalyticsReporter.toRequestData(request)
                    analyticsReporter.eventSender.send(showAttemptEvent, false)

                    val mediationSessionId = request.mediationSessionId
                    val noFillEvent = analyticsReporter.withAdPlacement(
                        analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_FAILURE_NO_FILL),
                        adType,
                        placementId
                    )
                    // Request data is built by hand from the method arguments, with no first
                    // field, while still reusing the session id of whichever request was chosen
                    // above.
                    noFillEvent.requestData = RequestEventData(
                        null,
                        mediationSessionId,
                        AdTypeConverter.convert(adType),
                        placementId
                    )
                    analyticsReporter.eventSender.send(noFillEvent, false)
                }
            }

            // The placement is looked up through the fallback handler's own placements handler,
            // and it must match the requested ad type; a placement of another type counts as no
            // fallback placement.
            val fallbackPlacement = unavailabilityFallbackHandler.placementsHandler.getPlacementForId(placementId)
                .takeIf { it != Placement.DUMMY_PLACEMENT && it.adType == adType }
            if (fallbackPlacement != null) {
                val defaultAdUnit = fallbackPlacement.defaultAdUnit
                // When the ad unit has no fallback_mode_on_show setting, FallbackMode.NONE is
                // used.
                val fallbackModeOnShow = defaultAdUnit.settings.get("fallback_mode_on_show", FallbackMode.NONE)
                // Order in which the fallback sources are tried for the configured mode
                val fallbackModes = when (fallbackModeOnShow.ordinal) {
                    0 -> listOf(FallbackMode.WATERFALL, FallbackMode.EXCHANGE)
                    1 -> listOf(FallbackMode.EXCHANGE, FallbackMode.WATERFALL)
                    2 -> emptyList()
                    3 -> listOf(FallbackMode.PRICE)
                    4 -> emptyList()
                    else -> throw NoWhenBranchMatchedException()
                }
                // The handler gets the ordered list of modes, the per-attempt callback and the
                // consumer that receives its final result.
                unavailabilityFallbackHandler.attemptFallback(
                    requestTimestamp,
                    fallbackPlacement,
                    defaultAdUnit,
                    fallbackModes,
                    displayManagerShowCallback,
                    requestResultConsumer
                )
            } else {
                // With no usable fallback placement, failure is reported right away, on the
                // caller's thread.
                requestResultConsumer.accept(null)
            }
        }
    }

    /**
     * Records the time before mediation starts, so the show's age includes the whole mediation.
     * The future returned by startMediation is then awaited.
     */
    override fun requestAndShow(
        mediationRequest: MediationRequest,
        onDisplayResultAction: DisplayResultAction,
        onErrorAction: ErrorAction,
        autoRequestBannerAction: AutoRequestAction,
    ) {
        val requestInitiationTimestamp = clockHelper.currentTimeMillis
        awaitMediationResult(
            mediationRequest,
            mediationManager.startMediation(
                mediationRequest,
                autoRequestBannerAction,
                null
            ),
            onDisplayResultAction,
            onErrorAction,
            requestInitiationTimestamp
        )
    }

    /**
     * Waits on the mediation future on the executor. A failure calls onErrorAction, publishes a
     * REQUEST_ERROR result and sends a SHOW_ATTEMPT event; a non-null result is shown with no user
     * show options.
     */
    fun awaitMediationResult(
        mediationRequest: MediationRequest,
        placementRequestResultFuture: SettableFuture<PlacementRequestResult>,
        onDisplayResultAction: DisplayResultAction,
        onErrorAction: ErrorAction,
        requestInitiationTimestamp: Long,
    ) {
        placementRequestResultFuture.addListener(
            SettableFuture.Listener<PlacementRequestResult> { result, exception ->
                if (exception != null) {
                    Logger.error("DisplayManager - Mediation Failed", exception)
                    onErrorAction.onError(exception)
                    val error = DisplayResult.Error(
                        DisplayResult.ErrorType.REQUEST_ERROR,
                        exception.message ?: "Unknown",
                        RequestFailure.UNKNOWN
                    )
                    // There is no placement result or placement to attach, so both are null.
                    adLifecycleEventStream.sendDisplayResult(DisplayResult(error), mediationRequest, null, null)
                    val event = analyticsReporter.withAdPlacement(
                        analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_ATTEMPT),
                        mediationRequest.adType,
                        mediationRequest.placementId
                    )
                    event.requestData = AnalyticsReporter.toRequestData(mediationRequest)
                    analyticsReporter.eventSender.send(event, false)
                }

                if (result != null) {
                    // The DisplayResultAction is passed through, so the caller learns the first
                    // display result or any show error.
                    showPlacementResult(result, requestInitiationTimestamp, null, onDisplayResultAction)
                }
            },
            executor
        )
    }

    /**
     * Shows one placement result. Full-screen ads are blocked while another full-screen ad is on
     * screen; otherwise analytics are sent, the winner is shown, or PlacementShow's fallback is
     * started when there is no winner and the request is not cancelled.
     */
    fun showPlacementResult(
        placementRequestResult: PlacementRequestResult,
        requestTimestamp: Long,
        userShowOptions: ShowOptions?,
        onDisplayResultAction: DisplayResultAction?,
    ) {
        val placementId = placementRequestResult.placementId
        val adType = placementRequestResult.adType
        // Built first so that even the concurrent-show rejection can add this show's data to its
        // event.
        val placementShow =
            PlacementShow(placementRequestResult, requestTimestamp, clockHelper, executor, userShowOptions)

        // Only full-screen types are checked, so banners never get CONCURRENT_AD_SHOWN.
        if (adType.isFullScreenAd) {
            val concurrentShows = onScreenAdTracker.onScreenFullscreenPlacementId()
            if (concurrentShows != null) {
                // Destructured into the id of the placement already on screen and the message that
                // goes into the event.
                val (onScreenPlacement, errorMessage) = concurrentShows
                // Age is the show request timestamp minus the result timestamp. For a cached
                // result stamped 10_000 ms and a request at 12_500 ms it is 2_500.
                val age = requestTimestamp - placementShow.placementRequestResult.timestamp
                val event = analyticsReporter.withAdPlacement(
                    analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_FAILURE_CONCURRENT_AD_SHOWN),
                    placementShow.placementRequestResult.adType,
                    placementShow.placementRequestResult.placementId
                )
                AnalyticsReporter.addPlacementShowData(event, placementShow).extras["age"] = age
                event.extras["concurrent_placement_id"] = onScreenPlacement
                event.extras["error_message"] = errorMessage
                analyticsReporter.eventSender.send(event, false)
                adLifecycleEventStream.sendDisplayResult(
                    DisplayResult.CONCURRENT_AD_SHOWN,
                    placementRequestResult.mediationRequest,
                    placementRequestResult,
                    placementRequestResult.placement
                )
                // Returns before removeCachedPlacement, so a rejected result stays cached.
                return
            }
        }

        // Removed before the show begins, so a later showAd cannot pick up the same result, even
        // if this show then fails.
        placementsHandler.removeCachedPlacement(placementId, adType)

        val mediationRequest =
            placementRequestResult.mediationRequest.also {
                Logger.info("DisplayManager - got placement request result")
            }

        // Banners do not produce a SHOW_ATTEMPT event here.
        if (adType != Constants.AdType.BANNER) {
            val event = analyticsReporter.withAdPlacement(
                analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_ATTEMPT),
                adType,
                placementId
            )
            event.requestData = AnalyticsReporter.toRequestData(mediationRequest)
            analyticsReporter.eventSender.send(event, false)
        }

        // Display timeout in seconds from the SDK configuration, 10 when unset, and -1 for other
        // ad types such as banners. It goes to onNetworkShow, watchDisplay and
        // WatchDisplayFallback.
        val placementTimeoutSecs =
            when (adType) {
                Constants.AdType.INTERSTITIAL -> mediationConfig.sdkConfiguration.interstitialConfig.get("display_timeout", 10)
                Constants.AdType.REWARDED -> mediationConfig.sdkConfiguration.rewardedConfig.get("display_timeout", 10)
                else -> -1
            }

        // Run just before the winner's adapter show, and also passed to watchDisplay and
        // WatchDisplayFallback. It sets the pending expiration of this auction's watcher to null
        // and, for requests that are not refreshes, sends SHOW_AD_INSTANCE_ATTEMPT with the show
        // source and auction data.
        val triggerShowAttemptEvent = {
            val showManagerRequestResult = placementRequestResult

            expirationManager.watchers[showManagerRequestResult.auctionData]?.pendingExpiration?.set(null)

            if (!mediationRequest.isRefresh) {
                val event = analyticsReporter.withAdPlacement(
                    analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_AD_INSTANCE_ATTEMPT),
                    placementShow.placementRequestResult.adType,
                    placementShow.placementRequestResult.placementId
                )
                AnalyticsReporter.addPlacementShowData(event, placementShow)
                AnalyticsReporter.addShowSourceData(
                    event,
                    placementShow.showSource,
                    placementShow.placementRequestResult.fallbackInfo
                )
                event.auctionData = AnalyticsReporter.toAuctionData(placementShow.auctionData)
                analyticsReporter.eventSender.send(event, false)
            }
        }

        // Prepare Fallback Event
        val onFallbackAttemptAction =
            { cn: NetworkModel, ca: AuctionData, cp: PlacementShow.ShowSource ->
                val event = analyticsReporter.withAdPlacement(
                    analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_AD_FALLBACK_ATTEMPT),
                    placementShow.placementRequestResult.adType,
                    placementShow.placementRequestResult.placementId
                )
                event.requestData = AnalyticsReporter.toRequestData(placementShow.placementRequestResult.mediationRequest)
                event.networkData = AnalyticsReporter.toNetworkData(cn)
                AnalyticsReporter.addShowSourceData(event, cp, placementShow.placementRequestResult.fallbackInfo)
                event.extras["ecpm"] = AnalyticsReporter.ecpmOf(placementShow.winningResult)
                event.auctionData = AnalyticsReporter.toAuctionData(ca)
                analyticsReporter.eventSender.send(event, false)
                Unit
            }

        // Prepare Show Action
        val showAttemptAction =
            { placementAdDisplay: AdDisplay, networkAdDisplay: AdDisplay, winner: NetworkResult ->
                listenForAdDisplayed(
                    placementAdDisplay,
                    winner,
                    placementId,
                    mediationRequest,
                    adType,
                    placementRequestResult
                )
                listenForFirstEvent(placementAdDisplay, networkAdDisplay, onDisplayResultAction, placementShow)
                awaitShowResult(placementsHandler, mediationRequest, placementAdDisplay, adType, placementId)
            }

        // Prepare Show Error Event
        val trackShowErrorEvent =
            { period: PlacementShow, result: DisplayResult ->
                val now = clockHelper.currentTimeMillis
                analyticsReporter.reportShowFailure(
                    period,
                    now - period.showTimestamp,
                    now - placementRequestResult.timestamp,
                    result.errorMessage
                )
                Unit
            }

        // Prepare Show Error Action
        val showErrorAction =
            { displayResult: DisplayResult, networkAdDisplay: AdDisplay ->
                adLifecycleEventStream.sendDisplayResult(
                    displayResult,
                    mediationRequest,
                    placementRequestResult,
                    placementRequestResult.placement
                )
                onDisplayResultAction?.onDisplayResult(displayResult, placementShow, networkAdDisplay)
                if (isNotBannerRefresh(mediationRequest, adType) && !isNoFillFailure(displayResult, adType) &&
                    autoRequestController.isAutoRequestEnabled(placementId)
                ) {
                    // Reached only when the request is not a banner refresh, the failure is not a
                    // non-banner NO_FILL, and auto-request is on. For example, an interstitial
                    // failing with NO_FILL is not re-requested, while a non-refresh banner failing
                    // the same way is.
                    mediationManager.autoRequest(mediationRequest)
                }
            }

        // Attempt to Show
        val winnerNetworkResult = placementShow.placementRequestResult.winner

        // True only when a winner exists. A winner without a network adapter throws
        // IllegalStateException instead of falling back.
        val isShownViaWinner = winnerNetworkResult?.let {
            Logger.info("PlacementShow - the placement request has a winner")
            val networkAdapter = it.networkAdapter
                ?: throw IllegalStateException(
                    "PlacementShow - attempting to show an ad on a network that was not started successfully"
                )
            // The attempt event is sent before the adapter's show is called, so it is recorded
            // even if show throws.
            triggerShowAttemptEvent.invoke()
            Logger.info("PlacementShow - Winner - Network: ${networkAdapter.marketingName}")
            Logger.info("PlacementShow - calling network show on adapter: ${networkAdapter.marketingName}")

            val networkModel = it.networkModel
            // The adapter returns its own AdDisplay; the listeners below attach to placementShow's
            // placementAdDisplay, and the network display is passed along only so callbacks
            // receive it.
            val adDisplay =
                networkAdapter.show(networkModel.adType, networkModel.instanceId, placementShow)
            // onNetworkShow runs before watchDisplay, which gets the same timeout together with
            // the event, fallback and error callbacks prepared above.
            placementShow.onNetworkShow(networkModel, placementTimeoutSecs, adDisplay)
            placementShow.watchDisplay(
                adDisplay,
                placementTimeoutSecs,
                mediationRequest,
                placementShow.showSource,
                triggerShowAttemptEvent,
                trackShowErrorEvent,
                onFallbackAttemptAction,
                showErrorAction
            )
            // Wires the impression, first-event and show-result listeners for the winner.
            showAttemptAction(placementShow.placementAdDisplay, adDisplay, it)
            return@let true
        } ?: false

        // The fallback runs only when there was no winner and the request was not cancelled.
        // WatchDisplayFallback gets null where watchDisplay got trackShowErrorEvent.
        if (!isShownViaWinner && !mediationRequest.isCancelled) {
            Logger.debug("PlacementShow - The placement request winner cannot be shown, trying to fallback...")
            placementShow.startFallback(
                placementShow.fallbackModes,
                mediationRequest,
                onFallbackAttemptAction,
                WatchDisplayFallback(
                    placementShow,
                    placementTimeoutSecs,
                    triggerShowAttemptEvent,
                    null,
                    showErrorAction
                )
            )
        }
    }

    /**
     * When the placement display reports displayed == true, this stores an impression row, records
     * on the request whether the insert succeeded, and sends BANNER_REFRESH_SUCCESS for refreshed
     * banners. A false or null value does nothing.
     */
    fun listenForAdDisplayed(
        placementAdDisplay: AdDisplay,
        winner: NetworkResult,
        placementId: Int,
        mediationRequest: MediationRequest,
        adType: Constants.AdType,
        placementRequestResult: PlacementRequestResult,
    ) {
        placementAdDisplay.adDisplayedListener.addListener(
            SettableFuture.Listener<Boolean> { displayed, _ ->
                if (displayed == true) {
                    val networkModel = winner.networkModel
                    val adUnitId = networkModel.adUnitId
                    val networkId = networkModel.networkId

                    // Locking on impressionsStore keeps concurrent display listeners from writing
                    // at the same time. The block returns the new row id, or -1 when insert fails
                    // or an exception is caught.
                    val insert = synchronized(impressionsStore) {
                        var writableDB: SQLiteDatabase? = null
                        var insertedId = -1L

                        try {
                            val database = impressionsStore.databaseHelper.writableDatabase
                            writableDB = database

                            val insertData = ContentValues()
                            insertData.put("placement_id", placementId)
                            insertData.put("ad_unit_id", adUnitId)
                            insertData.put("network_id", networkId)
                            // Stored in whole seconds: 12_345 ms since the epoch becomes 12.
                            insertData.put("timestamp", Date().time / 1000L)

                            insertedId = database.insert("past_impressions", null, insertData)
                        } catch (e: SQLiteException) {
                            Logger.error("SQLiteException when inserting in the database", e)
                        } catch (e: RuntimeException) {
                            Logger.error("RuntimeException when inserting in the database", e)
                        } finally {
                            // Closed in finally, so the database is released after a failed insert
                            // as well.
                            writableDB?.close()
                        }

                        insertedId
                    }

                    // Marked updated only when a row id above 0 came back.
                    mediationRequest.setImpressionStoreUpdated(insert > 0L)

                    // The refresh-success event is sent only for banners whose request is a
                    // refresh.
                    if (mediationRequest.isRefresh && Constants.AdType.BANNER == adType) {
                        val requestAdType = mediationRequest.adType
                        val event = analyticsReporter.withAdPlacement(
                            analyticsReporter.eventFactory.createEvent(AnalyticsEventType.BANNER_REFRESH_SUCCESS),
                            requestAdType,
                            mediationRequest.placementId
                        )
                        event.requestData = AnalyticsReporter.toRequestData(mediationRequest)
                        event.networkData = AnalyticsReporter.toNetworkData(winner.networkModel)
                        event.auctionData = AnalyticsReporter.toAuctionData(placementRequestResult.auctionData)
                        event.extras["refresh_interval"] = mediationRequest.bannerRefreshInterval
                        event.extras["ecpm"] = AnalyticsReporter.ecpmOf(winner)
                        event.extras["user_id"] = analyticsReporter.userInfo.userId

                        val fallbackInfo = placementRequestResult.fallbackInfo
                        // With no fallbackInfo the event records fallback as false, with null name
                        // and reason.
                        event.extras["fallback"] = fallbackInfo?.isFallback ?: false
                        event.extras["fallback_name"] = fallbackInfo?.fallbackName
                        event.extras["fallback_reason"] = fallbackInfo?.fallbackReason?.value
                        analyticsReporter.eventSender.send(event, false)
                    }
                }
            },
            executor
        )
    }

    /**
     * Starts the 5-second watch on the first display event, then passes the first DisplayResult,
     * with the show and the network display, to the caller's action when both are non-null.
     */
    fun listenForFirstEvent(
        placementAdDisplay: AdDisplay,
        networkAdDisplay: AdDisplay,
        onDisplayResultAction: DisplayResultAction?,
        placementShow: PlacementShow,
    ) {
        // The timeout is armed before the listener is added, so a timeout error can also reach the
        // action.
        watchDisplayTimeout(placementAdDisplay)
        val firstEventFuture = placementAdDisplay.displayEventStream.firstEventFuture
        firstEventFuture.addListener(
            SettableFuture.Listener<DisplayResult> { result, _ ->
                if (result != null && onDisplayResultAction != null) {
                    onDisplayResultAction.onDisplayResult(result, placementShow, networkAdDisplay)
                }
            },
            executor
        )
    }

    /**
     * Runs once the show result is known. A shown full-screen ad gets a close timeout, invalidated
     * fills are removed and handed to mediation, and non-banner, non-test-suite requests get a
     * close listener and an auto-request.
     */
    fun awaitShowResult(
        handler: PlacementsHandler,
        request: MediationRequest,
        placementAdDisplay: AdDisplay,
        adType: Constants.AdType,
        placementId: Int,
    ) {
        val showResultFuture = placementAdDisplay.showResultFuture()
        showResultFuture.addListener(
            SettableFuture.Listener<Boolean> { result, _ ->
                val wasShown = result == true
                // The close timeout is in seconds, 300 when unset. For example, a shown rewarded
                // ad with no close_timeout setting has its closeListener timed out after 300
                // seconds.
                if (wasShown && adType.isFullScreenAd) {
                    val closeTimeout = when (adType) {
                        Constants.AdType.INTERSTITIAL -> mediationConfig.sdkConfiguration.interstitialConfig.get("close_timeout", 300)
                        Constants.AdType.REWARDED -> mediationConfig.sdkConfiguration.rewardedConfig.get("close_timeout", 300)
                        else -> -1
                    }.toLong()
                    Logger.debug(
                        "DisplayManager - " + adType.placementType +
                            " ad was shown, adding a close timeout of " + closeTimeout + " seconds."
                    )
                    FutureTimeouts.scheduleTimeout(
                        placementAdDisplay.closeListener,
                        executor,
                        closeTimeout,
                        TimeUnit.SECONDS
                    )
                }

                // Runs whether or not the ad was shown; the same set is kept for handling again
                // when the ad closes.
                val invalidatedFills = handler.removeInvalidatedFills(adType)
                mediationManager.handleInvalidatedFillsOnShow(invalidatedFills, adType)
                // Banners and test-suite requests skip both the close handling and the
                // auto-request.
                if (adType != Constants.AdType.BANNER && !request.isTestSuiteRequest) {
                    listenForClose(placementAdDisplay, invalidatedFills, adType)
                    if (autoRequestController.isAutoRequestEnabled(placementId)) {
                        // A failed show re-requests at once; a shown ad hands the request to
                        // onScreenAdTracker as an EventFactoryAction.
                        if (!wasShown) {
                            mediationManager.autoRequest(request)
                        } else {
                            onScreenAdTracker.runOnAdOnScreen(EventFactoryAction(this, request))
                        }
                    }
                }
            },
            executor
        )
    }

    /**
     * When the close future completes, with any value or error, passes the fills invalidated at
     * show time to mediation for close handling.
     */
    fun listenForClose(
        placementAdDisplay: AdDisplay,
        previouslyInvalidatedRequestFills: Set<Int>,
        adType: Constants.AdType,
    ) {
        placementAdDisplay.closeListener.addListener(
            SettableFuture.Listener<Boolean> { _, _ ->
                mediationManager.handleInvalidatedFillsOnClose(previouslyInvalidatedRequestFills, adType)
            },
            executor
        )
    }

    /**
     * Wraps the first display event in a 5-second timeout. If no event arrives by then, a TIMEOUT
     * error event is sent into the same display stream; other failures of the wrapped future are
     * ignored.
     */
    fun watchDisplayTimeout(placementAdDisplay: AdDisplay) {
        val firstEventFuture = placementAdDisplay.displayEventStream.firstEventFuture
        val fut = FutureTimeouts.withTimeout(
            firstEventFuture,
            executor,
            5L,
            TimeUnit.SECONDS
        )
        fut.addListener(
            SettableFuture.Listener<DisplayResult> { _, throwable ->
                if (FutureTimeouts.isTimeout(throwable)) {
                    val error = DisplayResult.Error(
                        DisplayResult.ErrorType.TIMEOUT,
                        "An unknown error occurred - the ad failed to show",
                        RequestFailure.INTERNAL
                    )
                    placementAdDisplay.displayEventStream.sendEvent(DisplayErrorEvent(error))
                }
            },
            executor
        )
    }

    /**
     * True only for a NO_FILL failure on a non-banner ad; it stops the auto-request in the
     * show-error path.
     */
    private fun isNoFillFailure(
        displayResult: DisplayResult,
        adType: Constants.AdType
    ): Boolean {
        return displayResult.fetchFailure == RequestFailure.NO_FILL &&
            adType != Constants.AdType.BANNER
    }

    /**
     * False only for a banner refresh; any other request or ad type gives true.
     */
    private fun isNotBannerRefresh(
        mediationRequest: MediationRequest,
        adType: Constants.AdType
    ): Boolean {
        return !mediationRequest.isRefresh || adType != Constants.AdType.BANNER
    }

    companion object {
        /**
         * Asks the winner's adapter whether the instance is still ready for this ad type; a
         * missing adapter counts as not ready.
         */
        @JvmStatic
        fun hasValidFill(
            networkResult: NetworkResult,
            adType: Constants.AdType,
            placementId: Int
        ): Boolean {
            Logger.debug(
                "DisplayManager - there is a fill for ($adType, $placementId) from ${networkResult.networkAdapter?.marketingName} - checking its current availability"
            )

            val existsFill = networkResult.networkAdapter?.isReady(
                adType,
                networkResult.networkModel.instanceId
            ) ?: false

            Logger.debug(
                "DisplayManager - the fill for  ($adType, $placementId) from ${networkResult.networkAdapter?.marketingName} - is ${if (existsFill) "valid" else "not valid anymore"}"
            )

            return existsFill
        }
    }
}
