package com.weldedor.android.xmediator.core.internal

/**
 * Whether any activity of the app is started.
 */
enum class AppState {
    Foreground,
    Background
}
