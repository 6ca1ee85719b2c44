/*
 * Checks whether the process is in the not-responding state and, if so, captures the main thread's
 * stack. It asks errorAttributionService for a package and saves the ANR through saveAnr.
 * anrReported allows one save per episode and is cleared once the process is no longer reported as
 * not responding. lastStackTrace skips repeated checks of an unchanged stack, and every exception
 * in the check is swallowed.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Process
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Checks whether this process is reported as not responding and saves the ANR once per episode.
internal class AnrWatchdog(
    context: Application,
    val errorAttributionService: ErrorAttributionService,
    val saveAnr: AnrSaver,
) {
    val context: Context = context.applicationContext
    /**
     * Used to pick this app's entry from all processes in an error state.
     */
    val uid = Process.myUid()
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    val appVisibility = AppVisibilityState()
    val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Wraps the private check so an executor can run it.
     */
    val checkRunnable = Runnable { checkForAnr() }

    var lastStackTrace: Array<StackTraceElement>? = null
    var anrReported = false
    var scheduledCheck: ScheduledFuture<*>? = null

    private fun checkForAnr() {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processError = am.getProcessesInErrorState()?.firstOrNull { it.uid == uid }

            if (processError?.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                val stackTrace = Looper.getMainLooper().thread.stackTrace

                val relevantPackage = errorAttributionService.attribute(stackTrace)

                // A null lastStackTrace never equals a real trace, so the first not-responding
                // check continues. An unattributed trace returns before lastStackTrace is updated.
                if (lastStackTrace.contentEquals(stackTrace) || relevantPackage == null) {
                    return
                }

                lastStackTrace = stackTrace

                if (!anrReported) {
                    anrReported = true
                    saveAnr.save(relevantPackage, processError.shortMsg, stackTrace)
                }
            } else {
                // A null processError also lands here, because its condition is then null rather
                // than NOT_RESPONDING.
                anrReported = false
            }
        } catch (_: Exception) {
            // ignore if we fail
        }
    }
}
