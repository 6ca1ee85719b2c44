/*
 * Adds Rewardable to the interstitial adapter. Its reward listener starts as null until a caller
 * sets it.
 */
package com.drabenex.xmediator.core.domain.rewarded

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable

abstract class RewardedAdapter : InterstitialAdapter(),
    Rewardable {
    override var rewardListener: RewardListener? = null
}
