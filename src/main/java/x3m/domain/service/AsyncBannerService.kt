/*
 * Contract for holding a deferred action per placement and running it later.
 */
package x3m.domain.service

internal interface AsyncBannerService {

    fun doWhenAnAdIsAvailable(placementId: String, completion: () -> Unit)
    fun executePendingActions(placementId: String)
}
