/*
 * Bridges an AdMob custom-event interstitial request to the Presage interstitial SDK. A request
 * reads an API key and ad unit id from the JSON parameters, starts the SDK with that key on the
 * calling Activity, creates an interstitial for the ad unit, wires its callbacks to the AdMob
 * listener and then loads it. The interstitial is kept in a field so a later showInterstitial call
 * can display it, and onDestroy clears that field.
 */
package com.drabenex.admob.ogury;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.drabenex.admob.custom.BaseCustomEventInterstitial;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.Presage;
import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OguryCustomEventInterstitial extends BaseCustomEventInterstitial {

    private static final String API_KEY = "apiKey";
    private static final String AD_UNIT_KEY = "adUnitId";

    private PresageInterstitial interstitial;

    /**
     * Reports an internal error and returns before any SDK work if the context is not an Activity
     * or if either parameter is missing.
     */
    @Override
    protected void requestCustomInterstitialAd(final CustomEventInterstitialListener listener, Context context, String label, JSONObject params, MediationAdRequest request, Bundle customEventExtras) {

        // check the context
        if (!isActivityInstance(context)) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        String apiKey;
        String adUnitId;
        try {
            // getString throws JSONException when a key is absent, so both the API key and the ad
            // unit id are required.
            apiKey = params.getString(API_KEY);
            adUnitId = params.getString(AD_UNIT_KEY);
        } catch (JSONException e) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        Activity activity = (Activity) context;
        // The SDK is started again with the API key on every request, before the interstitial is
        // created.
        initSdk(activity, apiKey);

        AdConfig adConfig = new AdConfig(adUnitId);
        interstitial = new PresageInterstitial(activity, adConfig);

        // Callbacks are bound before load() so that the load outcome reaches the AdMob listener.
        bindListeners(listener);
        interstitial.load();

    }

    private boolean isActivityInstance(Context context) {
        return context instanceof Activity;
    }

    private void bindListeners(final CustomEventInterstitialListener listener) {
        // onAdAvailable only logs. Not-available maps to NO_FILL, while not-loaded and errors map
        // to INTERNAL_ERROR. Displayed and closed map to opened and closed.
        interstitial.setInterstitialCallback(new PresageInterstitialCallback() {

            @Override
            public void onAdAvailable() {
                Log.d("PRESAGE", "ad available");
            }

            @Override
            public void onAdNotAvailable() {
                Log.d("PRESAGE", "no ad available");
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }

            @Override
            public void onAdLoaded() {
                Log.d("PRESAGE", "an ad in loaded, ready to be shown");
                listener.onAdLoaded();
            }

            @Override
            public void onAdNotLoaded() {
                Log.d("PRESAGE", "an ad not loaded");
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }

            @Override
            public void onAdDisplayed() {
                Log.d("PRESAGE", "ad displayed");
                listener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                Log.d("PRESAGE", "ad closed");
                listener.onAdClosed();
            }

            // Every SDK error code becomes INTERNAL_ERROR, and the original code appears only in
            // the log.
            @Override
            public void onAdError(int code) {
                Log.d("PRESAGE", String.format("error with code %d", code));
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }

        });
    }

    private void initSdk(Activity activity, String key) {
        Presage.getInstance().start(key, activity);
    }

    /**
     * Does nothing until a request has created the interstitial, or after onDestroy has cleared
     * it.
     */
    @Override
    public void showInterstitial() {
        if (interstitial != null) {
            interstitial.show();
        }
    }

    /**
     * Only drops the reference and makes no SDK call.
     */
    @Override
    public void onDestroy() {
        if (interstitial != null) {
            interstitial = null;
        }
    }
}
