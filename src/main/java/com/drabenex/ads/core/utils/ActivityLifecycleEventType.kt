/*
 * The activity lifecycle stages that ActivityLifecycleCallbacks publishes to observers.
 */
package com.drabenex.ads.core.utils

enum class ActivityLifecycleEventType {
    CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
}
