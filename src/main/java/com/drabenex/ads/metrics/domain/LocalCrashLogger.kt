package com.drabenex.ads.metrics.domain

import android.util.Log

/**
 * Writes failures to the device log only.
 */
class LocalCrashLogger : CrashLogger {
    override fun log(throwable: Throwable) {
        Log.e("AdsMetrics", throwable.message ?: throwable.javaClass.simpleName, throwable)
    }
}
