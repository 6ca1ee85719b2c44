package com.drabenex.xmediator.core.domain.banner

/**
 * Whether the app is currently visible to the user; the ANR watchdog keeps one.
 */
class AppVisibilityState
