/*
 * Base for MoPub interstitial custom events: loadInterstitial gets ad data from the server extras
 * through CustomEventHelper and calls the subclass only when data is present. Unlike the banner
 * base, it also passes the local extras, such as the incentive entries set by the interstitial
 * view. Missing data and any thrown Exception or NoClassDefFoundError end in onInterstitialFailed
 * with CANCELLED.
 */
package com.drabenex.mopubads.custom;

import android.content.Context;

import com.drabenex.utils.Logger;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseCustomEventInterstitial extends CustomEventInterstitial {

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        JSONObject adData = CustomEventHelper.getDataIfAdAvailable(context, serverExtras);
        if (adData != null) {
            try {
                loadCustomInterstitialAd(context, customEventInterstitialListener, localExtras, adData);
            } catch (NoClassDefFoundError e) {
                Logger.d("MoPub", "NoClassDefFoundError - Interstitial ad failed to load.", e);
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.CANCELLED);
            } catch (Exception e) {
                Logger.d("MoPub", "NoClassDefFoundError - Interstitial ad failed to load.", e);
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.CANCELLED);
            }
        } else {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.CANCELLED);
        }
    }

    /**
     * Receives the local extras unchanged and non-null ad data; the subclass reports load results
     * through the listener.
     */
    protected abstract void loadCustomInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, JSONObject adData);

}
