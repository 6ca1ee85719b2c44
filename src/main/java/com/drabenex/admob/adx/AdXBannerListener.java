/*
 * Adapts Google Mobile Ads AdView callbacks into the mediation CustomEventBannerListener,
 * forwarding each event and logging load success or failure. The AdView given to the constructor
 * is the one handed back on load, so it must be the same view this listener is attached to.
 */
package com.drabenex.admob.adx;

import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class AdXBannerListener extends AdListener {

    private CustomEventBannerListener bannerListener;
    private AdView adView;

    public AdXBannerListener(CustomEventBannerListener listener, AdView adView) {
        bannerListener = listener;
        this.adView = adView;
    }

    @Override
    public void onAdClosed() {
        bannerListener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        bannerListener.onAdFailedToLoad(errorCode);
        Logger.d("admob ads Failed", "Banner AdX Ad Call Failed, Error Code " + errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        bannerListener.onAdLeftApplication();
    }

    @Override
    public void onAdOpened() {
        // An open is reported to the mediation layer as a click first, then as opened.
        bannerListener.onAdClicked();
        bannerListener.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        bannerListener.onAdLoaded(adView);
        Logger.d("admob ads Success", "Banner AdX Ad Call Succeeded");

    }
}
