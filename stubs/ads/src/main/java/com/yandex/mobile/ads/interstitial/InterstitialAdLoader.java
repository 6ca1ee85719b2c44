// Stand-in for the Yandex Mobile Ads SDK (ad service): loads a blank interstitial ad for any ad unit id that is set.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            String adUnitId = request.getAdUnitId();
            if (adUnitId != null && !adUnitId.isEmpty()) listener.onAdLoaded(new InterstitialAd(adUnitId));
            else listener.onAdFailedToLoad(new AdRequestError(2, "Ad unit id is missing"));
        });
    }
}
