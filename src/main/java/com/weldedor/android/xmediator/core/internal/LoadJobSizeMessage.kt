/*
 * Builds, only when invoked, a log text with a load's id and the size of its working-jobs entry,
 * or null if the registry has no entry for that id.
 */
package com.weldedor.android.xmediator.core.internal

internal class LoadJobSizeMessage(
    private val loadInfo: LoadAction.LoadInfo,
    private val loadRegistry: LoadRegistry
) : () -> String {
    override fun invoke(): String {
        val jobSize = loadRegistry.workingJobs[loadInfo.id]?.size
        return "To send to load ${loadInfo.id}, job working size: $jobSize"
    }
}
