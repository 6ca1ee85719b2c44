/*
 * Hands the completion callback to the rewarded service, wrapped in a lambda that calls it when
 * the service fires.
 */
package x3m.domain.action

import x3m.domain.service.RewardedService

class DoWhenARewardedIsAvailableAction(private val rewardedService: RewardedService) {
    fun invoke(completion: () -> Unit) { rewardedService.doWhenARewardedIsAvailable { completion() } }
}
