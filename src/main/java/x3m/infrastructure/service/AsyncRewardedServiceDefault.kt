/*
 * Queues callbacks in registration order, runs every queued one on each signal, and then empties
 * the queue.
 */
package x3m.infrastructure.service

import x3m.domain.service.AsyncRewardedService

internal class AsyncRewardedServiceDefault(
    private var pendingActions: MutableList<() -> Unit> = mutableListOf()
) : AsyncRewardedService {

    override fun doWhenAnAdIsAvailable(completion: () -> Unit) {
        // Duplicates are kept, and each one runs.
        pendingActions.add(completion)
    }

    override fun executePendingActions() {
        pendingActions.forEach { action -> action.invoke() }
        pendingActions.clear()
    }
}
