/*
 * Loads banner and interstitial ads through the Google Mobile Ads SDK for a mediation custom
 * event, reading the ad unit id from the JSON configuration that BaseCustomEvent passes in. Each
 * request copies keywords, birthday, gender and location from the mediation request into a new
 * AdRequest and attaches a listener that relays events to the mediation callbacks. The created
 * AdView and InterstitialAd are kept in fields so showInterstitial and the lifecycle methods can
 * reach them.
 */
package com.drabenex.admob.adx;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.admob.custom.BaseCustomEvent;
import com.drabenex.adsinterface.ShowInterstitialListener;
import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdXCustomEvent extends BaseCustomEvent implements CustomEventBanner, CustomEventInterstitial {

    /**
     * JSON key holding the ad unit id; if it is absent, getString throws and the request fails as
     * an invalid request.
     */
    public static final String ID_KEY = "id";

    private InterstitialAd adXInterstitial;
    private AdView adXadView;

    @Override
    protected void requestCustomBannerAd(Context context, CustomEventBannerListener customEventBannerListener, JSONObject jsonObject, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        try {
            String id = jsonObject.getString(ID_KEY);

            Logger.d("admob ads", "AdXCustomEvent banner id: " + id);

            adXadView = new AdView(context);
            adXadView.setAdUnitId(id);
            adXadView.setAdSize(adSize);
            // The listener gets the same AdView so its onAdLoaded can return that view to the
            // mediation layer as the banner.
            adXadView.setAdListener(new AdXBannerListener(customEventBannerListener, adXadView));

            AdRequest.Builder builder = new AdRequest.Builder();

            // Keywords may be null, so they are copied only when present; birthday, gender and
            // location are passed through as they are.
            if (mediationAdRequest.getKeywords() != null) {
                for (String keyword : mediationAdRequest.getKeywords()) {
                    builder.addKeyword(keyword);
                }
            }

            AdRequest adRequest = builder.setBirthday(mediationAdRequest.getBirthday())
                    .setGender(mediationAdRequest.getGender()).setLocation(mediationAdRequest.getLocation())
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("5A8E40639B54664DCB5766D15F2335DA")
                    .build();

            adXadView.loadAd(adRequest);
        } catch (JSONException e) {
            Logger.d("admob ads", "AdXCustomEvent banner failed to load", e);
            customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    @Override
    protected void requestCustomInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, JSONObject jsonObject, MediationAdRequest mediationAdRequest, Bundle bundle) {
        try {
            String id = jsonObject.getString(ID_KEY);

            Logger.d("admob ads", "AdXCustomEvent interstitial id: " + id);

            adXInterstitial = new InterstitialAd(context);
            adXInterstitial.setAdUnitId(id);
            adXInterstitial.setAdListener(new AdXInterstitialListener(customEventInterstitialListener));

            AdRequest.Builder builder = new AdRequest.Builder();

            if (mediationAdRequest.getKeywords() != null) {
                for (String keyword : mediationAdRequest.getKeywords()) {
                    builder.addKeyword(keyword);
                }
            }

            AdRequest adRequest = builder.setBirthday(mediationAdRequest.getBirthday())
                    .setGender(mediationAdRequest.getGender()).setLocation(mediationAdRequest.getLocation())
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("5A8E40639B54664DCB5766D15F2335DA")
                    .build();

            adXInterstitial.loadAd(adRequest);
        } catch (JSONException e) {
            Logger.d("admob ads", "AdXCustomEvent interstitial failed to load", e);
            customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    @Override
    public void showInterstitial() {
        // Relies on requestCustomInterstitialAd having set adXInterstitial; the field is null
        // before that.
        adXInterstitial.show();
    }

    @Override
    public void onPause() {
        // Pause, resume and destroy act only on the banner view and do nothing if no banner was
        // requested.
        if (adXadView != null) {
            adXadView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adXadView != null) {
            adXadView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adXadView != null) {
            adXadView.destroy();
            // The shared ShowInterstitialListener is cleared inside this branch, so it happens
            // only when a banner view was created.
            ShowInterstitialListener.clearListener();
        }
    }
}
