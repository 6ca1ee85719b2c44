/*
 * Sets up the APS SDK from a weakly held activity and init parameters, then keeps the application
 * context and chosen target mediation for other adapter code to read. initialize must run first:
 * until then applicationContext is null and targetMediation holds its X3M default. setupMediation
 * runs only after the SDK instance has been created, and it picks the MRAID settings for the
 * target mediation.
 */
package com.drabenex.xmediator.mediation.aps.adapter

import android.app.Activity
import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.entities.ApsInitParams
import com.drabenex.xmediator.mediation.aps.entities.TargetMediation
import com.drabenex.xmediator.mediation.aps.utils.aps
import java.lang.ref.WeakReference

internal object ApsInitializer {

    /**
     * This is set only by initialize and only when the activity is still alive, so a failed call
     * leaves any earlier value in place.
     */
    internal var applicationContext: Context? = null
        private set
    /**
     * This is written only in setupMediation, so it stays X3M when initialize returns early for a
     * missing activity.
     */
    internal var targetMediation: TargetMediation = TargetMediation.X3M
        private set

    /**
     * This reports the SDK's own state, so it can be true even if initialize here never ran.
     */
    fun isInitialized(): Boolean {
        return AdRegistration.isInitialized()
    }

    fun initialize(
        activity: WeakReference<Activity>,
        initParams: ApsInitParams
    ): Either<AdapterLoadError, Unit> {
        XMediatorLogger.debug(Category.aps) { "Initializing Aps" }

        // If the activity has been collected, the call returns MISSING_ACTIVITY before any
        // context, SDK or mediation state is touched.
        val currentActivity = activity.get()
            ?: return missingActivityError()

        applicationContext = currentActivity.applicationContext

        AdRegistration.getInstance(initParams.appId, currentActivity)
        AdRegistration.enableLogging(initParams.verbose)
        AdRegistration.enableTesting(initParams.test)

        setupMediation(initParams.targetMediation)

        return success(Unit)
    }

    private fun missingActivityError() = error(
        AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY")
    )

    private fun setupMediation(targetMediation: TargetMediation) {
        this.targetMediation = targetMediation
        // The target is recorded before the branch, so an unmatched target is stored but leaves
        // the MRAID policy unchanged.
        when (targetMediation) {
            TargetMediation.X3M -> {
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.AUTO_DETECT)
            }
            TargetMediation.MAX -> {
                // MAX renders the creatives itself, so MRAID support is declared explicitly
                AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
            }
            else -> {}
        }
    }
}
