/*
 * Returns the rewarded service's answer on whether any rewarded ad is loaded, unchanged.
 */
package x3m.domain.action

import x3m.domain.service.RewardedService

class HasAnyRewardedLoadedAction(private val rewardedService: RewardedService) {

    fun invoke() = rewardedService.hasAnyRewardedLoaded()
}
