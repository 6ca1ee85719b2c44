/*
 * A lifecycle owner whose state the Unity side drives by hand: `simulateOnResume` moves it to
 * RESUMED and `simulateOnStop` back to CREATED. Each change is posted to the current activity's UI
 * thread.
 */
package com.drabenex.ads.unity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class UnityLifecycleOwner : LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * `LifecycleRegistry` expects the main thread, so the change is posted; when called off the UI
     * thread this returns before the state has changed.
     */
    fun updateCurrentState(state: Lifecycle.State) {
        UnityContext.currentActivity.runOnUiThread {
            lifecycleRegistry.currentState = state
        }
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    fun simulateOnResume() {
        updateCurrentState(Lifecycle.State.RESUMED)
    }

    fun simulateOnStop() {
        updateCurrentState(Lifecycle.State.CREATED)
    }
}
