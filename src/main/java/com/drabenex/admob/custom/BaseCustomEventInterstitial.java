/*
 * Gates each interstitial request on the server parameter. initialize parses the parameter and
 * records the app and minimum versions, then adAvailable decides whether the subclass's
 * requestCustomInterstitialAd runs or the listener hears a load failure at once. Subclasses supply
 * only the request, and pause and resume do nothing here.
 */
package com.drabenex.admob.custom;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.utils.Logger;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONObject;

/**
 * Interstitial-only custom event: the same gate as BaseCustomEvent, then the subclass request.
 */
public abstract class BaseCustomEventInterstitial extends BaseAdEvent implements CustomEventInterstitial {

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // Must come first, since adAvailable reads the data and versions it sets; a null or
        // malformed parameter makes the ad unavailable.
        initialize(context, serverParameter);

        if (adAvailable()) {
            try {
                // The label is always null here. A NoClassDefFoundError from the subclass is
                // reported to the listener as failure code 0.
                requestCustomInterstitialAd(listener, context, null, getAdData(), mediationAdRequest, bundle);
            } catch (NoClassDefFoundError e) {
                Logger.d("admob ads", "NoClassDefFoundError - Interstitial ad failed to load.", e);
                listener.onAdFailedToLoad(0);
            }
        } else {
            Logger.d("admob ads", "BaseCustomEventInterstitial - Ad is NOT available (App Version = " + appVersion.get() + ", min Version Supported = " + minAppVersionSupported.get());
            listener.onAdFailedToLoad(0);
        }
    }

    protected abstract void requestCustomInterstitialAd(CustomEventInterstitialListener listener, Context context, String label, JSONObject adData, MediationAdRequest mediationAdRequest, Bundle bundle);

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
