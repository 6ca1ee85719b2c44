/*
 * Contract for queuing deferred actions and running all queued ones later.
 */
package x3m.domain.service

interface AsyncRewardedService {

    fun doWhenAnAdIsAvailable(completion: () -> Unit)
    fun executePendingActions()
}
