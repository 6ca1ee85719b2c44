package com.drabenex.ads.core.space.domain

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

/**
 * An embedded ad (banner) goes into targetViewGroup and follows the lifecycle of lifecycleOwner.
 */
class EmbeddedAdTargetConfig(
    val targetViewGroup: ViewGroup,
    val lifecycleOwner: LifecycleOwner,
    override val customTrackingProperties: CustomTrackingProperties,
    override val activity: Activity
) : AdTargetConfig
