/*
 * Starts the XMediatorAds SDK and suspends the calling coroutine until the SDK's success callback
 * fires. The init settings carry the user id, the caller's tags plus one fixed tag, the combined
 * placement sets, and the debug flag for both test and verbose mode.
 */
package x3m.infrastructure.service

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.api.entities.buildCustomProperties
import com.weldedor.android.xmediator.core.api.XMediatorAds
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import x3m.domain.service.MediationService

internal class X3MMediationService(
    private val debug: Boolean
) : MediationService {

    private companion object {
        /**
         * Added to the tags on every initialization; since tags is a Set, a caller who already
         * passes it gets no duplicate.
         */
        const val SIMPLIFIED_TAG = "_x3m_enabled"
    }

    override suspend fun initialize(
        activity: Activity,
        appKey: String,
        userId: String,
        tags: Set<String>
    ) {
        // Resumes only from the success callback; otherwise the suspension ends only when the
        // caller's coroutine is cancelled.
        suspendCancellableCoroutine { continuation ->
            XMediatorAds.startWith(
                activity = activity,
                appKey = appKey,
                initSettings = buildInitSettings(userId, tags + SIMPLIFIED_TAG),
                success = {
                    continuation.resume(Unit)
                }
            )
        }
    }

    /**
     * Placements from the rewarded, banner and interstitial sets are joined into one set for the
     * SDK.
     */
    private fun buildInitSettings(userId: String, tags: Set<String>) =
        InitSettings(
            userProperties = UserProperties(
                userId = userId,
                customUserProperties = buildCustomProperties {
                    // The tags are stored as a string set under the custom user property "tags".
                    addStringSet("tags", tags)
                }
            ),
            placements = rewardedPlacements + bannerPlacements + interstitialPlacements,
            clientVersion = "19.84.1",
            test = debug,
            verbose = debug
        )
}
