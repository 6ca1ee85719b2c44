/*
 * Gates each banner request on the server parameter. initialize parses the parameter and records
 * the app and minimum versions, then adAvailable decides whether the subclass's
 * requestCustomBannerAd runs or the listener hears a load failure at once. Subclasses supply only
 * the request, and pause and resume do nothing here.
 */
package com.drabenex.admob.custom;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.json.JSONObject;

/**
 * Banner-only custom event: the same gate as BaseCustomEvent, then the subclass request.
 */
public abstract class BaseCustomEventBanner extends BaseAdEvent implements CustomEventBanner {

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // Must run before adAvailable, because it sets the parsed data and both versions that the
        // check reads; a null or malformed parameter leaves the data null and the ad unavailable.
        initialize(context, serverParameter);

        if (adAvailable()) {
            try {
                // The label passed is always null. A NoClassDefFoundError from the subclass
                // becomes a load failure with code 0 instead of escaping.
                requestCustomBannerAd(listener, context, null, getAdData(), adSize, mediationAdRequest, bundle);
            } catch (NoClassDefFoundError e) {
                Logger.d("admob ads", "NoClassDefFoundError - Banner ad failed to load.", e);
                listener.onAdFailedToLoad(0);
            }
        } else {
            Logger.d("admob ads", "BaseCustomEventBanner - Ad is NOT available (App Version = " + appVersion.get() + ", min Version Supported = " + minAppVersionSupported.get());
            listener.onAdFailedToLoad(0);
        }
    }

    protected abstract void requestCustomBannerAd(CustomEventBannerListener listener, Context context, String label, JSONObject adData, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle);

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
