package com.weldedor.android.xmediator.core.internal

/**
 * Whether a banner's view is attached to a window and visible.
 */
enum class BannerShowState {
    Shown,
    Hidden
}
