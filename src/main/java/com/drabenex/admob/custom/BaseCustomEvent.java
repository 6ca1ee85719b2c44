/*
 * Routes AdMob banner and interstitial custom-event requests through one sequence: initialize with
 * the server parameter, check adAvailable(), then pass getAdData() to the subclass's abstract
 * request method. Each path that does not reach the subclass ends with the listener's
 * onAdFailedToLoad(0), so the mediation caller still hears back.
 */
package com.drabenex.admob.custom;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONObject;

public abstract class BaseCustomEvent extends BaseAdEvent implements CustomEventBanner, CustomEventInterstitial {

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {

        // Runs before the availability check and the data lookup on every request, so the subclass
        // only receives data obtained after this call.
        initialize(context, serverParameter);

        if (adAvailable()) {
            Logger.d("admob ads", "BaseCustomEventBanner - Ad is available");

            try {
                requestCustomBannerAd(context, customEventBannerListener, getAdData(), adSize, mediationAdRequest, bundle);
            } catch (NoClassDefFoundError e) {
                Logger.d("admob ads", "NoClassDefFoundError - Banner ad failed to load.", e);
                customEventBannerListener.onAdFailedToLoad(0);
            }

        } else {
            // Logs both inherited version values to show why the ad was refused.
            Logger.d("admob ads", "BaseCustomEventBanner - Ad is NOT available (App Version = " + appVersion.get() + ", min Version Supported = " + minAppVersionSupported.get());
            customEventBannerListener.onAdFailedToLoad(0);
        }
    }

    /**
     * Once this is called, the base class only notifies the listener if a NoClassDefFoundError
     * escapes, so the subclass reports success and any other failure itself.
     */
    protected abstract void requestCustomBannerAd(Context context, CustomEventBannerListener customEventBannerListener, JSONObject adData, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle);

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {

        // Same order as the banner path: initialize, then check availability, then fetch the ad
        // data.
        initialize(context, serverParameter);

        if (adAvailable()) {
            Logger.d("admob ads", "BaseCustomEventInterstitial - Ad is available");

            try {
                requestCustomInterstitialAd(context, customEventInterstitialListener, getAdData(), mediationAdRequest, bundle);
            } catch (NoClassDefFoundError e) {
                Logger.d("admob ads", "NoClassDefFoundError - Interstitial ad failed to load.", e);
                customEventInterstitialListener.onAdFailedToLoad(0);
            }

        } else {
            Logger.d("admob ads", "BaseCustomEventInterstitial - Ad is NOT available (App Version = " + appVersion.get() + ", min Version Supported = " + minAppVersionSupported.get());
            customEventInterstitialListener.onAdFailedToLoad(0);
        }
    }

    /**
     * Interstitial counterpart of the banner hook with the same listener rule; it takes no AdSize.
     */
    protected abstract void requestCustomInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, JSONObject adData, MediationAdRequest mediationAdRequest, Bundle bundle);

}
