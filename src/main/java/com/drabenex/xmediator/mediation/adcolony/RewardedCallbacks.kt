/*
 * Routes AdColony's single process-wide reward callback to per-zone listeners, each held weakly so
 * a registration does not keep an adapter alive.
 */
package com.drabenex.xmediator.mediation.adcolony

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyReward
import com.adcolony.sdk.AdColonyRewardListener
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal class RewardedCallbacks : AdColonyRewardListener {

    private val rewardedMap = ConcurrentHashMap<String, WeakReference<AdColonyRewardListener>>()

    init {
        AdColony.setRewardListener(this)
    }

    fun add(zoneID: String, adapter: AdColonyRewardListener) {
        rewardedMap[zoneID] = WeakReference(adapter)
    }

    fun remove(zoneID: String, adapter: AdColonyRewardListener) {
        val current = rewardedMap[zoneID]

        // Removes the entry only when the stored listener is this adapter, so an old adapter
        // cannot drop a newer one registered for the same zone.
        if (current?.get() == adapter) {
            rewardedMap.remove(zoneID)
        }
    }

    override fun onReward(adColonyReward: AdColonyReward) {
        rewardedMap[adColonyReward.zoneID]?.get()?.onReward(adColonyReward)
    }

}
