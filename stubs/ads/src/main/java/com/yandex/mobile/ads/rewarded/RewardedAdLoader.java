// Stand-in for the Yandex Mobile Ads SDK (ad service): loads a blank rewarded ad for any ad unit id that is set.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            String adUnitId = request.getAdUnitId();
            if (adUnitId != null && !adUnitId.isEmpty()) listener.onAdLoaded(new RewardedAd(adUnitId));
            else listener.onAdFailedToLoad(new AdRequestError(2, "Ad unit id is missing"));
        });
    }
}
