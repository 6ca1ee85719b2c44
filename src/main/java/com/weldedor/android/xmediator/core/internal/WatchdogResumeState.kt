/*
 * The suppression lets this class extend ContinuationImpl, which is internal to the Kotlin
 * standard library. The fields keep the owner, a caught ANRError, the last result and the step
 * label across suspensions, and invokeSuspend re-enters watch with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import com.github.anrwatchdog.ANRError
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of AnrWatchdog.watch
class WatchdogResumeState(
    private val outer: AnrWatchdog,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var owner: AnrWatchdog? = null
    var error: ANRError? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit and keeps the lower bits: label 1 becomes Int.MIN_VALUE or 1.
        label = label or Int.MIN_VALUE
        // Passing this as the continuation lets watch resume from the saved fields instead of
        // starting over.
        return AnrWatchdog.watch(outer, null, this)
    }
}
