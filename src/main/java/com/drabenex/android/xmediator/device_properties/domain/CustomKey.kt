package com.drabenex.android.xmediator.device_properties.domain

/**
 * Facts that come from outside the platform (the advertising id).
 */
enum class CustomKey {
    ADS_IFA
}
