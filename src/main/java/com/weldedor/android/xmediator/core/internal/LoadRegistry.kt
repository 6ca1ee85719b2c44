package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.Job

/**
 * The jobs currently working for each load id.
 */
internal class LoadRegistry {
    val workingJobs: MutableMap<String, MutableList<Job>> = java.util.concurrent.ConcurrentHashMap()
}
