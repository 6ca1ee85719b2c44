package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

/**
 * Block that runs the task's suspending work.
 */
internal fun SuspendTask.runTaskBlock(): suspend CoroutineScope.() -> Unit = {
    execute()
}
