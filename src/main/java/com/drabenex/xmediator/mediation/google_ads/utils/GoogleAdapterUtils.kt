/*
 * Helpers shared by the Google adapters: choosing the context to load with, turning consent into
 * AdMob network extras, and passing load and show events to whichever listener the adapter
 * currently holds. Each notify helper logs the event name at info level instead of calling when
 * that listener is null. Show events reach the show listener of both Showable and banner adapters.
 * useImpressionEcpm decides whether an impression is counted at the impression callback or at the
 * paid event.
 */
package com.drabenex.xmediator.mediation.google_ads.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.google_ads.domain.entities.GoogleLoadParams
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import java.lang.ref.WeakReference

/**
 * The activity while it lives, unless the load asks for the application context.
 */
fun resolveContext(
    loadParams: GoogleLoadParams,
    activityReference: WeakReference<Activity>,
    applicationContext: Context
): Context = activityReference.get().takeUnless { loadParams.useApplicationContext } ?: applicationContext

/**
 * Refused consent asks for non-personalized ads ("npa") and a sale opt-out for restricted data
 * processing ("rdp"); unset choices add nothing.
 */
fun AdManagerAdRequest.Builder.addConsent(
    activityReference: WeakReference<Activity>,
    consentData: ConsentConfiguration
): AdManagerAdRequest.Builder = apply {
    val extras = Bundle()
    if (consentData.hasUserConsent == false) extras.putString("npa", "1")
    if (consentData.doNotSell == true) extras.putInt("rdp", 1)
    // An empty bundle is not attached, so a request with no consent choices carries no AdMob
    // extras at all.
    if (!extras.isEmpty) addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
}

/**
 * Show listeners live on two separate adapter types; any other Loadable has none, which the notify
 * helpers then log as a missing listener.
 */
private val Loadable.adapterShowListener: AdapterShowListener?
    get() = when (this) {
        is Showable -> showListener
        is BannerAdapter -> showListener
        else -> null
    }

/**
 * Runs block with the receiver when it is set; otherwise it writes "<event>: no listener" through
 * the adapter's logger.
 */
private inline fun <T> T?.orLog(logger: GoogleLogger, event: String, block: (T) -> Unit) {
    if (this == null) logger.info { "$event: no listener" } else block(this)
}

/**
 * The response id, when Google gives one, becomes the creative id of the load info; a null
 * responseInfo leaves it null.
 */
fun Loadable.notifyOnLoadedOrLog(responseInfo: ResponseInfo?, logger: GoogleLogger) =
    loadListener.orLog(logger, "onLoaded") { it.onLoaded(AdapterLoadInfo(creativeId = responseInfo?.responseId)) }

fun Loadable.notifyOnFailedToLoadOrLog(error: AdapterLoadError, logger: GoogleLogger) =
    loadListener.orLog(logger, "onFailedToLoad") { it.onFailedToLoad(error) }

fun Loadable.notifyOnShowedOrLog(logger: GoogleLogger) =
    adapterShowListener.orLog(logger, "onShowed") { it.onShowed() }

fun Loadable.notifyOnClickedOrLog(logger: GoogleLogger) =
    adapterShowListener.orLog(logger, "onClicked") { it.onClicked() }

fun Loadable.notifyOnDismissedOrLog(logger: GoogleLogger) =
    adapterShowListener.orLog(logger, "onDismissed") { it.onDismissed() }

fun Rewardable.notifyOnEarnRewardOrLog(logger: GoogleLogger) =
    rewardListener.orLog(logger, "onEarnReward") { it.onEarnReward() }

/**
 * With useImpressionEcpm the impression is counted at the paid event, which carries its value;
 * otherwise here.
 */
fun Loadable.notifyOnNetworkImpressionOrLog(logger: GoogleLogger, useImpressionEcpm: Boolean) {
    if (!useImpressionEcpm) adapterShowListener.orLog(logger, "onNetworkImpression") { it.onNetworkImpression() }
}

fun Loadable.notifyOnPaidEventOrLog(logger: GoogleLogger, useImpressionEcpm: Boolean, adValue: AdValue) {
    // Example: with useImpressionEcpm true, valueMicros 1500 and no listener, the log reads
    // "onNetworkImpression(1500): no listener".
    if (useImpressionEcpm) adapterShowListener.orLog(logger, "onNetworkImpression(${adValue.valueMicros})") { it.onNetworkImpression() }
}
