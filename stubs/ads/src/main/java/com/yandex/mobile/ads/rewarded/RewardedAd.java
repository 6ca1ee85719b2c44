// Stand-in for the Yandex Mobile Ads SDK (ad service): a blank rewarded ad that opens, rewards and closes when shown, once.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public class RewardedAd {
    private final String adUnitId;
    private RewardedAdEventListener listener;
    private boolean shown;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getInfo() {
        return "adUnitId=" + adUnitId;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        RewardedAdEventListener l = listener;
        if (l == null) return;
        if (shown) {
            l.onAdFailedToShow(new AdError("Ad was already shown"));
            return;
        }
        shown = true;
        l.onAdShown();
        l.onAdImpression(new ImpressionData("{\"ad_unit_id\":\"" + adUnitId + "\"}"));
        l.onRewarded(new Reward(adUnitId, 1));
        l.onAdDismissed();
    }
}
