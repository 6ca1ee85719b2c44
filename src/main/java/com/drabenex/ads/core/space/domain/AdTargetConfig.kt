package com.drabenex.ads.core.space.domain

import android.app.Activity

/**
 * Where an ad is shown and which tracking properties go with it.
 */
interface AdTargetConfig {
    val activity: Activity
    val customTrackingProperties: CustomTrackingProperties
}
