package com.drabenex.ads.metrics.domain

/**
 * Where the metrics library reports its own failures.
 */
interface CrashLogger {
    fun log(throwable: Throwable)
}
