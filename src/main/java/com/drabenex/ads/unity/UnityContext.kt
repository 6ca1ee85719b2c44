package com.drabenex.ads.unity

import android.app.Activity
import android.app.Application

/**
 * The Unity activity that hosts the plug-in; set by UnityAdapter.initialize.
 */
object UnityContext {
    lateinit var currentActivity: Activity

    val applicationContext: Application
        get() = currentActivity.application
}
