/*
 * Defines what a mediation network must provide, beyond its initialization contract, to build
 * banner, interstitial and rewarded adapters. Each factory suspends and takes the parameter map,
 * the Application and a weak reference to the Activity. It returns an Either holding the adapter
 * or an AdapterLoadError. All three default to AdapterLoadError.UnsupportedType, so a network
 * overrides only the formats it serves.
 */
package com.drabenex.xmediator.core.domain.mediation

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import java.lang.ref.WeakReference

interface MediationNetwork : InitializableNetwork {
    /**
     * Banner creation alone also receives the requested BannerSize.
     */
    suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> = Either.Error(AdapterLoadError.UnsupportedType)

    suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> = Either.Error(AdapterLoadError.UnsupportedType)

    suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> = Either.Error(AdapterLoadError.UnsupportedType)
}
