package com.drabenex.ads.core.space.domain

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

/**
 * A full-screen ad is shown over activity and follows the lifecycle of lifecycleOwner.
 */
class FullscreenAdTargetConfig(
    val lifecycleOwner: LifecycleOwner,
    override val customTrackingProperties: CustomTrackingProperties,
    override val activity: Activity
) : AdTargetConfig
