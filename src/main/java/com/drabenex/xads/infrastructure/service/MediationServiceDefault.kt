/*
 * Turns the callback-based XMediator start into a suspend call. It sets the toggles, runs the SDK
 * start on the activity's UI thread and suspends until onInitComplete fires. The continuation is
 * resumed only while still active, so a caller already cancelled is not resumed a second time.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Activity
import com.drabenex.xads.domain.service.MediationService
import com.drabenex.xads.xmediator.tags.Toggles
import com.drabenex.xads.xmediator.tags.XMediatorSegmentation
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.api.entities.buildCustomProperties
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Starts the XMediator SDK and returns once it has answered, whether with success or an error.
 */
class MediationServiceDefault(
    private val activity: Activity,
    private val userId: String,
    private val appId: String,
    private val xMediatorAppKey: String,
    private val debug: Boolean
) : MediationService {

    override suspend fun initialize() {
        // Runs on the calling thread, before the SDK start, with the same debug flag.
        Toggles.initToggles(debug)
        // Returns only after onInitComplete resumes it, or when the coroutine is cancelled.
        suspendCancellableCoroutine<Unit> { continuation ->
            activity.runOnUiThread {
                // runOnUiThread runs this at once when already on the UI thread, and otherwise
                // posts it there.
                XMediatorSdk.initialize(
                    activity,
                    xMediatorAppKey,
                    InitSettings(
                        userProperties = UserProperties(
                            userId = userId,
                            customUserProperties = buildCustomProperties {
                                // XMediatorSegmentation.tags is read when this block runs, and is
                                // sent as a string set under "tags".
                                addStringSet("tags", XMediatorSegmentation.tags)
                            }
                        ),
                        clientVersion = "19.84.1",
                        test = debug,
                        verbose = debug
                    ),
                    onInitComplete = { if (continuation.isActive) continuation.resume(Unit) }
                )
            }
        }
    }
}
