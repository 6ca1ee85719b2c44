/*
 * Builds the fullscreen show actions and readiness checks for an ad space. Each one is wired to
 * the preloader (the preload service for show actions, the repository for readiness checks) and to
 * a tracking action whose service is tagged with an ad-kind string. Every provide call builds
 * fresh action, tracking action and tracking service objects, and nothing is kept in this object
 * between calls. Show actions forward the caller's extra properties to tracking, while readiness
 * checks always pass an empty map.
 */
package com.drabenex.xads.fullscreen.di

import com.drabenex.xads.fullscreen.domain.action.IsFullscreenReadyAction
import com.drabenex.xads.fullscreen.domain.action.ShowInterstitialAction
import com.drabenex.xads.fullscreen.domain.action.ShowRewardedAction
import com.drabenex.xads.fullscreen.domain.action.ShowSurveyAction
import com.drabenex.xads.fullscreen.domain.action.TrackEventAction
import com.drabenex.xads.fullscreen.infrastructure.XAdsTrackingService
import com.drabenex.xads.preloader.PreloaderAPI
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadService

internal object FullscreenDI {

    /**
     * The space name goes both to the action, which uses it when showing, and to its tracking
     * service, which tags events with "rewarded".
     */
    fun providedRewardedAction(spaceName: String, extraProperties: Map<String, Any?>?) =
        ShowRewardedAction(spaceName, providePreloadService(), provideRewardedTrackingAction(spaceName, extraProperties))

    fun provideShowInterstitialAction(spaceName: String, extraProperties: Map<String, Any?>?) =
        ShowInterstitialAction(
            spaceName,
            providePreloadService(),
            provideInterstitialTrackingAction(spaceName, extraProperties)
        )

    fun providedSurveyAction(spaceName: String, extraProperties: Map<String, Any?>?) =
        ShowSurveyAction(spaceName, providePreloadService(), provideSurveyTrackingAction(spaceName, extraProperties))

    /**
     * Readiness checks have no caller properties, so tracking gets an empty map rather than null.
     */
    fun provideIsRewardedReadyAction(spaceName: String) = provideIsFullscreenReadyAction(
        AdType.Rewarded,
        provideRewardedTrackingAction(spaceName, mapOf())
    )

    fun provideIsInterstitialReadyAction(spaceName: String) = provideIsFullscreenReadyAction(
        AdType.Interstitial,
        provideInterstitialTrackingAction(spaceName, mapOf())
    )

    /**
     * Readiness checks read the preloader repository directly instead of going through the preload
     * service that the show actions use.
     */
    private fun provideIsFullscreenReadyAction(adType: AdType, trackEventAction: TrackEventAction) =
        IsFullscreenReadyAction(
            adType,
            PreloaderAPI.getRepository(),
            trackEventAction
        )

    /**
     * Each of these builders differs only in the tag string, which is what separates rewarded,
     * interstitial and survey events in tracking.
     */
    private fun provideRewardedTrackingAction(spaceName: String, extraProperties: Map<String, Any?>?) =
        TrackEventAction(XAdsTrackingService(spaceName, extraProperties, REWARDED))

    private fun provideInterstitialTrackingAction(spaceName: String, extraProperties: Map<String, Any?>?) =
        TrackEventAction(XAdsTrackingService(spaceName, extraProperties, INTERSTITIAL))

    private fun provideSurveyTrackingAction(spaceName: String, extraProperties: Map<String, Any?>?) =
        TrackEventAction(XAdsTrackingService(spaceName, extraProperties, SURVEY))

    /**
     * This is looked up from PreloaderAPI on every provide call and is not held in a field.
     */
    private fun providePreloadService(): PreloadService = PreloaderAPI.getPreloadService()

    private const val REWARDED = "rewarded"
    private const val INTERSTITIAL = "interstitial"
    private const val OFFERWALL = "offerwall"
    private const val SURVEY = "survey"
}
