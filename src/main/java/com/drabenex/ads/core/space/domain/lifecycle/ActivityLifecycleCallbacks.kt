/*
 * Fans application-wide activity callbacks out to the observers registered for that activity only.
 * register hooks this object into each activity's application once, and both register and publish
 * lock on this instance.
 */
package com.drabenex.ads.core.space.domain.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.Observer
import java.util.WeakHashMap

/**
 * Tells the observers registered for an activity about that activity's lifecycle. Observers of a
 * destroyed activity are dropped after the DESTROYED event.
 */
class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    data class ActivityLifecycleEvent(val type: ActivityLifecycleEventType)

    /**
     * Weak keys let an activity that is never destroyed be collected along with its list.
     */
    private val observers = WeakHashMap<Activity, MutableList<Observer<ActivityLifecycleEvent>>>()
    /**
     * Ensures one registerActivityLifecycleCallbacks call per application, so no event arrives
     * twice.
     */
    private val registeredApplications = mutableSetOf<Application>()

    @Synchronized
    fun register(observer: Observer<ActivityLifecycleEvent>, activity: Activity) {
        val application = activity.application
        if (application != null && registeredApplications.add(application)) {
            application.registerActivityLifecycleCallbacks(this)
        }
        val list = observers.getOrPut(activity) { mutableListOf() }
        /**
         * Registering the same observer twice still gives one notification per event.
         */
        if (observer !in list) list.add(observer)
    }

    private fun publish(activity: Activity, type: ActivityLifecycleEventType) {
        // A copy is taken under the lock and observers run outside it, so an observer that
        // registers during notify does not change the list being walked.
        val targets = synchronized(this) {
            val list = observers[activity]?.toList() ?: emptyList()
            // The entry is removed before DESTROYED is sent, so observers added during that event
            // start a new list.
            if (type == ActivityLifecycleEventType.DESTROYED) observers.remove(activity)
            list
        }
        val event = ActivityLifecycleEvent(type)
        targets.forEach { it.notify(event) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        publish(activity, ActivityLifecycleEventType.CREATED)

    override fun onActivityStarted(activity: Activity) = publish(activity, ActivityLifecycleEventType.STARTED)

    override fun onActivityResumed(activity: Activity) = publish(activity, ActivityLifecycleEventType.RESUMED)

    override fun onActivityPaused(activity: Activity) = publish(activity, ActivityLifecycleEventType.PAUSED)

    override fun onActivityStopped(activity: Activity) = publish(activity, ActivityLifecycleEventType.STOPPED)

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = publish(activity, ActivityLifecycleEventType.DESTROYED)
}
