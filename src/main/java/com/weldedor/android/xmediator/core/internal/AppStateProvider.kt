/*
 * Counts started activities through lifecycle callbacks registered in the constructor, and
 * publishes Foreground or Background in a StateFlow that callers can collect.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Follows the app's started activities: foreground while at least one is started.
 */
class AppStateProvider(application: Application) {
    private var started = 0
    /**
     * Reads Foreground until a stop brings the count to zero, even if no start has been seen yet.
     */
    private val state = MutableStateFlow(AppState.Foreground)

    val appStateFlow: StateFlow<AppState> = state

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                started++
                state.value = AppState.Foreground
            }

            override fun onActivityStopped(activity: Activity) {
                // Clamped so a stop without a matching start cannot drive the count negative.
                started = (started - 1).coerceAtLeast(0)
                // When switching activities, the new one starts before the old one stops, so the
                // count goes 1→2→1 and the state stays Foreground.
                if (started == 0) state.value = AppState.Background
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
