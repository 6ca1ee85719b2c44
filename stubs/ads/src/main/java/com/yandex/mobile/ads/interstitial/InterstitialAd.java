// Stand-in for the Yandex Mobile Ads SDK (ad service): a blank interstitial that opens and closes when shown, once.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd {
    private final String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean shown;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getInfo() {
        return "adUnitId=" + adUnitId;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is displayed here: shown, impression and dismissed fire at once, while the real SDK
     * shows a full-screen ad.
     */
    public void show(Activity activity) {
        InterstitialAdEventListener l = listener;
        if (l == null) return;
        if (shown) {
            l.onAdFailedToShow(new AdError("Ad was already shown"));
            return;
        }
        shown = true;
        l.onAdShown();
        l.onAdImpression(new ImpressionData("{\"ad_unit_id\":\"" + adUnitId + "\"}"));
        l.onAdDismissed();
    }
}
