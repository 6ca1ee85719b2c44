/*
 * Wraps Unity Ads as a MoPub custom interstitial. Loading reads gameId and zoneId from the server
 * JSON, initializes the SDK with this object as its listener, and reports a load either at once,
 * if the placement is ready, or later from onUnityAdsReady. Showing plays the ad only when ready,
 * otherwise it fails with NO_FILL. SDK callbacks forward start, finish and error to the saved
 * MoPub listener. The activity, listener and zoneId saved during load are needed by show and by
 * the callbacks, so load must run first.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.drabenex.adsinterface.IAdIncentivizedListener;
import com.drabenex.mopubads.custom.BaseCustomEventInterstitial;
import com.drabenex.utils.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.PlayerMetaData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnityAdsCustomInterstitial extends BaseCustomEventInterstitial implements IUnityAdsListener {

    private Activity activity;
    private CustomEventInterstitial.CustomEventInterstitialListener listener = null;
    private String gameId = null;
    private String zoneId = null;
    private Map<String, Object> options = null;


    private IAdIncentivizedListener mIncentivizedListener;

    @Override
    protected void loadCustomInterstitialAd(Context context, CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
                                            Map<String, Object> localExtras, JSONObject customEventDataAsJson) {

        // Unity Ads needs an Activity to initialize and to show, so any other Context throws here
        // instead of reporting a failure.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("mopub ads: Unity necesita una actividad como contexto");
        }

        activity = (Activity) context;

        listener = customEventInterstitialListener;

        try {
            // A missing gameId makes get throw, which ends in INTERNAL_ERROR below, while a gameId
            // that is present but not a string gives ADAPTER_CONFIGURATION_ERROR.
            if (customEventDataAsJson.get("gameId") != null &&
                    customEventDataAsJson.get("gameId") instanceof String) {

                gameId = customEventDataAsJson.getString("gameId");
            }else{
                listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
            // A missing zoneId also throws and reaches the catch.
            zoneId = customEventDataAsJson.getString("zoneId");

            Logger.d("mopub ads", "UnityAdsIncentivizedInterstitial - loadCustomInterstitialAd - " +
                    "gameId = " + gameId + " - zoneId = " + zoneId);

            // Local extras are copied first, so the server gameId and zoneId replace any keys of
            // the same name.
            options = new HashMap<String, Object>();
            options.putAll(localExtras);
            options.put("gameId",gameId);
            options.put("zoneId",zoneId);

            //Initialize mediation metadata
            MediationMetaData mediationMetaData = new MediationMetaData(activity);
            mediationMetaData.setName("Mopub");
            mediationMetaData.setVersion("4.20.0");
            mediationMetaData.commit();

            // Passing this as the listener lets onUnityAdsReady report the load later.
            UnityAds.initialize(activity, gameId, this);

            // Reward tracking is set only when the extras hold a listener of the right type; the
            // userId is sent as the player server id through String.valueOf.
            if (localExtras.containsKey("incentivized")) {
                Object incentivizedListener = localExtras.get("incentivized");
                if(incentivizedListener instanceof IAdIncentivizedListener){
                    mIncentivizedListener = (IAdIncentivizedListener) incentivizedListener;
                    if(localExtras.containsKey("userId")) {
                        PlayerMetaData playerMetaData = new PlayerMetaData(context);
                        playerMetaData.setServerId(String.valueOf(localExtras.get("userId")));
                        playerMetaData.commit();
                    }
                }
            }

            // If the placement is already cached, the load is reported here; otherwise it waits
            // for onUnityAdsReady.
            if (UnityAds.isReady(zoneId)) {
                listener.onInterstitialLoaded();
            }
        } catch (Exception e) {
            Logger.e("MoPub", "error instanciando UnityAds", e);
            listener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {

        Logger.d("mopub ads", "UnityAdsIncentivizedInterstitial - showInterstitial");

        if (UnityAds.isReady(zoneId)) {
            // Setting this adapter as the SDK listener again makes sure the start and finish
            // callbacks reach this instance.
            UnityAds.setListener(this);
            UnityAds.show(activity,zoneId);
        } else {
            listener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
        }
    }


    @Override
    protected void onInvalidate() {
        // Clearing the listener stops a later finish callback from granting a reward.
        this.mIncentivizedListener = null;
    }

    @Override
    public void onUnityAdsReady(String placementId) {

        // Events for other placements are ignored, and zoneId stays null until a load has read it.
        if (zoneId == null || !zoneId.equals(placementId)) {
            return;
        }
        if(UnityAds.isReady(zoneId)){
            listener.onInterstitialLoaded();
        }else{
            listener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        listener.onInterstitialShown();
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        Logger.d("mopub ads", "UnityAdsIncentivizedInterstitial - onUnityAdsFinish ( placementId: " + placementId + ", finish state: " + finishState + ")");
        // The reward is granted only on COMPLETED; skipped or failed finishes still lead to a
        // dismiss.
        if(mIncentivizedListener != null && UnityAds.FinishState.COMPLETED.equals(finishState)){
            mIncentivizedListener.onAdCompleted();
        }
        listener.onInterstitialDismissed();

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

        Logger.e("mopub ads", "UnityAdsInterstitial - onUnityAdsError ( Unity error: " + unityAdsError + ", message: " + message + ")");
        // Every SDK error becomes NETWORK_NO_FILL, whatever its type.
        listener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }
}
