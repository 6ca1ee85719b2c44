/*
 * Contract for rewarded ads: load, present with a listener, finish with an outcome per placement,
 * check loaded state, and defer work until an ad exists.
 */
package x3m.domain.service

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.ShowError

interface RewardedService {

    fun load()
    fun present(activity: Activity, appTrackingProperties: Map<String, Any>, listener: ShowRewardedListener)
    fun finish(success: Boolean, placementId: String, showError: ShowError? = null)
    fun hasAnyRewardedLoaded(): Boolean
    fun doWhenARewardedIsAvailable(completion: () -> Unit)
}
