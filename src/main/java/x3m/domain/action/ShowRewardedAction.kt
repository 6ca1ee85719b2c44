/*
 * Passes the activity, tracking properties and listener straight to the rewarded service's present
 * call. Since invoke returns nothing, results reach the caller through the listener.
 */
package x3m.domain.action

import android.app.Activity
import x3m.domain.service.RewardedService
import x3m.domain.service.ShowRewardedListener

class ShowRewardedAction(private val rewardedService: RewardedService) {

    operator fun invoke(
        activity: Activity,
        appTrackingProperties:Map<String,Any>,
        showRewardedListener: ShowRewardedListener
    ) { rewardedService.present(activity, appTrackingProperties, showRewardedListener) }
}
