/*
 * Describes the JSON body of a session event notification and builds it from a
 * NotificationPayload; the JSON keys come from the Gson SerializedName annotations.
 * RequestFactory.create reads the payload's waterfall, environment, device, consent and tracking
 * data and maps each into its serialized form. Where feature toggles or overrides apply, it
 * chooses between sources. Only placementId and type are public; the other fields are read only
 * through serialization.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.google.gson.annotations.SerializedName

internal class SessionRequest(
    @SerializedName("session_id")
    private val sessionId: String,
    @SerializedName("app")
    private val appInfo: AppInfo,
    @SerializedName("sdk")
    private val sdkInfo: SdkInfo,
    @SerializedName("placement_id")
    val placementId: String,
    @SerializedName("lifecycle_id")
    private val lifecycleId: String,
    @SerializedName("waterfall_id")
    private val waterfallId: String,
    @SerializedName("waterfall_result")
    private val waterfallResult: List<WaterfallInstance>,
    @SerializedName("waterfall_position")
    private val waterfallPosition: Int?,
    @SerializedName("winning_instance")
    private val winningInstance: WaterfallInstance?,
    @SerializedName("custom_event_properties")
    private val customEventProperties: Map<String, @JvmSuppressWildcards Any?>,
    @SerializedName("user_properties")
    private val userProperties: Map<String, @JvmSuppressWildcards Any?>,
    @SerializedName("type")
    val type: String,
    @SerializedName("device")
    private val device: DeviceInfo,
    @SerializedName("stats")
    private val stats: Map<String, @JvmSuppressWildcards Any?>,
    @SerializedName("notify_params")
    private val notifyParams: Map<String, @JvmSuppressWildcards Any?>,
    @SerializedName("show_details")
    private val showDetails: ShowDetails?,
    @SerializedName("extra_instances")
    private val extraInstances: List<WaterfallInstance>,
    @SerializedName("extra_instances_type")
    private val extraInstancesType: String,
    @SerializedName("instance_result_type")
    private val instanceResultType: String,
    @SerializedName("consent")
    private val consent: ConsentInformation,
    @SerializedName("lcs")
    private val lifecycleStats: LifecycleStats?,
    @SerializedName("lts")
    private val lifetimeStats: LifetimeStats?,
    @SerializedName("discarded_bid_instances")
    private val discardedBidInstances: List<Any>?,
    @SerializedName("sns")
    private val sessionScope: SessionScopeDto?
) {

    internal object RequestFactory {
        /**
         * Runs inside the payload's scope, so bare names such as sessionId, waterfall or showInfo
         * are the payload's own members.
         */
        fun create(notificationPayload: NotificationPayload) = with(notificationPayload) {
            // When appAdSpace is present, it is added to the custom properties under the key
            // app_ad_space. Map plus lets the right-hand map win, so it replaces any existing
            // entry with that key.
            SessionRequest(
                sessionId = sessionId,
                appInfo = AppInfoMapper.map(environment),
                sdkInfo = SdkInfoMapper.map(environment),
                placementId = placementId,
                lifecycleId = waterfall.lifecycleId,
                waterfallId = waterfall.waterfallId,
                waterfallResult = WaterfallMapper.mapAll(waterfall.instances),
                // A winner given by the payload replaces the waterfall's own position and winner
                waterfallPosition = if (winnerOverride == null) waterfall.position else null,
                winningInstance = (winnerOverride ?: waterfall.winningInstance)?.let { WaterfallMapper.map(it) },
                customEventProperties = waterfall
                    .customProperties
                    .getAll()
                    .let { all ->
                        appAdSpace?.let { all + mapOf("app_ad_space" to it) } ?: all
                    },
                userProperties = UserPropertiesMapper.map(userProperties),
                type = eventType.value,
                device = DeviceInfo.Factory.create(deviceData),
                stats = when (XMediatorToggles.isDynamicStatsEnabled) {
                    // With dynamic stats switched on, the payload's dynamicStats is sent;
                    // otherwise the waterfall's own stats are used.
                    true -> dynamicStats
                    else -> waterfall.stats
                },
                notifyParams = waterfall.notifyParams ?: emptyMap(),
                showDetails = showInfo?.run {
                    // Show details exist only when showInfo does, and its showError maps to a
                    // fixed snake_case label.
                    ShowDetails(
                        timestamp,
                        duration,
                        when (val error = showError) {
                            ShowError.AlreadyUsed -> "already_used"
                            ShowError.Loading -> "loading"
                            ShowError.NoLongerAvailable -> "no_longer_available"
                            ShowError.NotRequested -> "not_requested"
                            is ShowError.ShowFailed -> {
                                // Copying the nullable properties into locals lets the compiler
                                // smart-cast them in the checks below.
                                val adapterCode = error.adapterCode
                                val errorName = error.errorName
                                "show_failed_" + when {
                                    // For example, an adapter code 3 with errorName timeout gives
                                    // show_failed_3_timeout, code 3 alone gives show_failed_3, and
                                    // neither gives show_failed_null.
                                    adapterCode != null && errorName != null -> "${adapterCode}_$errorName"
                                    adapterCode != null -> adapterCode.toString()
                                    else -> errorName ?: "null"
                                }
                            }
                            // With no show error the label is null, but timestamp and duration are
                            // still sent.
                            null -> null
                        }
                    )
                },
                extraInstances = WaterfallMapper.mapAll(waterfall.extraInstances),
                extraInstancesType = waterfall.extraInstancesType.value,
                instanceResultType = waterfall.instanceResultType.value,
                consent = ConsentInformation.Factory.create(consentData),
                lifecycleStats = run {
                    // The ad opportunity durations are turned into whole milliseconds, and a null
                    // duration stays null.
                    val adOpportunityStats = adOpportunityReport?.let { report ->
                        AdOpportunityStats(
                            report.requestCount,
                            report.fillCount,
                            report.impressionCount,
                            report.timeToFill?.inWholeMilliseconds,
                            report.timeToShow?.inWholeMilliseconds
                        )
                    }
                    val showLifetime = showInfo?.lifetime
                    // Left out when there is nothing to report
                    when {
                        // Either part alone still builds LifecycleStats, with the missing part
                        // left null.
                        adOpportunityStats == null && showLifetime == null -> null
                        else -> LifecycleStats(adOpportunityStats, showLifetime)
                    }
                },
                lifetimeStats = with(lifetimeTracker.report) {
                    // Unlike the lifecycle durations, lifetime durations are truncated to whole
                    // seconds, and this block is always built.
                    LifetimeStats(
                        impressionsTime = impressionsTime.inWholeSeconds,
                        timeBetweenImpressions = timeBetweenImpressions.inWholeSeconds,
                        impressionsCount = impressionsCount
                    )
                },
                discardedBidInstances = if (XMediatorToggles.isInstanceCachingEnabled) emptyList() else null,
                sessionScope = SessionScopeDto.SessionScopeDtoFactory.fromDto(notificationPayload.sessionScope)
            )
        }
    }
}
