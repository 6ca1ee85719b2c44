/*
 * Loads an AerServ interstitial for a mediation custom event: after checking for an Activity and
 * initialising the AerServ SDK with the JSON siteId, it builds a preloading configuration and
 * creates the interstitial from it. AerServ events are posted to the UI thread and mapped in
 * onEvent to mediation listener calls, with PRELOAD_READY as the load signal. showInterstitial and
 * onDestroy act only while the interstitial field is set.
 */
package com.drabenex.admob.aerserv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServSdk;
import com.drabenex.admob.custom.BaseCustomEventInterstitial;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AerServCustomEventInterstitial extends BaseCustomEventInterstitial {

    private static final String LOG_TAG = "AerServCustomEventInterstitial";
    private static final String SITE_ID = "siteId";

    private CustomEventInterstitialListener listener;
    private AerServInterstitial interstitial;

    @Override
    protected void requestCustomInterstitialAd(CustomEventInterstitialListener listener, Context context, String label, JSONObject jsonObject, MediationAdRequest request, Bundle bundle) {
        Log.d(LOG_TAG, "Requesting AerServ interstitial");

        // Fails at once with ERROR_CODE_INTERNAL_ERROR when the context is not an Activity, since
        // the SDK init and the UI thread posting need one.
        if (!isActivity(context)) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        this.listener = listener;
        final Activity activity = (Activity) context;

        try {
            AerServSdk.init(activity, jsonObject.getString(SITE_ID));
        } catch (JSONException e) {
            // An absent siteId is an invalid request, and no interstitial is created.
            this.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        final AerServConfig config = interstitialConfigurationWith(activity, jsonObject);

        if (config == null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        // Nothing is shown here; the ad is displayed only when showInterstitial is called.
        interstitial = new AerServInterstitial(config);
    }

    private boolean isActivity(Context context) {
        return context instanceof Activity;
    }

    @Nullable
    private AerServConfig interstitialConfigurationWith(final Activity activity, JSONObject json) {
        final AerServConfig config = AerServConfigurationParser.configurationFrom(json, activity);

        if (config == null) {
            return null;
        }

        // Preloading is enabled, so readiness is signalled by PRELOAD_READY, which onEvent reports
        // as loaded.
        config.setPreload(true);
        config.setEventListener(new AerServEventListener() {
            @Override
            public void onAerServEvent(final AerServEvent aerServEvent, final List<Object> list) {
                // Events are re-posted to the UI thread before they reach the mediation listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onEvent(aerServEvent);
                    }
                });
            }
        });
        return config;
    }

    private void onEvent(AerServEvent event) {
        switch (event) {
            case PRELOAD_READY:
                Log.d(LOG_TAG, "AerServ interstitial preloaded");
                listener.onAdLoaded();
                break;
            case AD_FAILED:
                Log.d(LOG_TAG, "AerServ interstitial failed to load");
                // Every failure maps to no fill.
                int errorCode = AdRequest.ERROR_CODE_NO_FILL;
                listener.onAdFailedToLoad(errorCode);
                break;
            case AD_CLICKED:
                Log.d(LOG_TAG, "AerServ interstitial clicked");
                // A click is reported as a click and as leaving the app.
                listener.onAdClicked();
                listener.onAdLeftApplication();
                break;
            case AD_IMPRESSION:
                Log.d(LOG_TAG, "AerServ interstitial impression");
                // An impression is what the mediation layer sees as the ad being opened.
                listener.onAdOpened();
                break;
            case AD_DISMISSED:
                Log.d(LOG_TAG, "AerServ interstitial dismissed");
                // Dismissal closes the ad for the mediation layer, while the interstitial object
                // stays until onDestroy.
                listener.onAdClosed();
                break;
        }
    }

    @Override
    public void showInterstitial() {
        // Does nothing before a successful request or after onDestroy.
        if (interstitial != null) {
            interstitial.show();
        }
    }

    @Override
    public void onDestroy() {
        if (interstitial != null) {
            // The ad is killed and the reference dropped, so later showInterstitial calls become no-ops.
            interstitial.kill();
            interstitial = null;
        }
    }

}
