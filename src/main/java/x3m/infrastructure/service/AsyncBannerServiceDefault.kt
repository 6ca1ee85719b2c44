/*
 * Stores at most one pending callback per placement id, runs it when that placement is signalled,
 * and then forgets it.
 */
package x3m.infrastructure.service

import x3m.domain.service.AsyncBannerService

class AsyncBannerServiceDefault(
    private var pendingActionByPlacementId: MutableMap<String, () -> Unit> = mutableMapOf()
) : AsyncBannerService {

    override fun doWhenAnAdIsAvailable(placementId: String, completion: () -> Unit) {
        // A newer request replaces any earlier callback that has not run yet.
        pendingActionByPlacementId[placementId] = completion
    }

    override fun executePendingActions(placementId: String) {
        pendingActionByPlacementId[placementId]?.invoke()
        pendingActionByPlacementId.remove(placementId)
    }
}
