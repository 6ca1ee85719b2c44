/*
 * Supplies MobileFuse server-bidding parameters and holds the Android context and activity that
 * other adapter code reads. The first response from TokenRequestAction is stored through getValue.
 * While that stored value is non-null, every later call returns it without a new request.
 * updateContext only records values and has no ordering tie to getServerParams here.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.getValue
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

internal object MobileFuseServerBidder : ServerBidderAdapter {
    internal var applicationContext: Context? = null
        private set
    /**
     * Held weakly so this singleton does not keep the activity alive, so readers must handle a
     * cleared reference.
     */
    internal var activityRef: WeakReference<Activity>? = null
        private set
    /**
     * Shared by every caller of this singleton. Once it is non-null, getServerParams never calls
     * TokenRequestAction again.
     */
    private var cachedResponse: ServerBidderAdapterResponse? = null

    override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
        XMediatorLogger.debug(Category.tag) { "Getting server params" }

        // Return cached response if available
        cachedResponse?.let { cached ->
            XMediatorLogger.debug(Category.tag) { "Using cached token: ${cached.serverParams["buyer_uid"]}" }
            // Returns the same response object every time, so the token it carries does not change
            // between calls.
            return success(cached)
        }

        // Fetch a new response and cache it
        return wrapCallback(coroutineContext, TokenRequestAction)
            .also { result ->
                cachedResponse = result.getValue()
            }
    }

    /**
     * Overwrites both values on each call. The last caller wins.
     */
    internal fun updateContext(context: Context, activity: WeakReference<Activity>) {
        XMediatorLogger.debug(Category.tag) { "Updating context" }
        applicationContext = context
        activityRef = activity
    }
}
