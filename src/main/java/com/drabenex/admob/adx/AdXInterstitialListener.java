/*
 * Relays Google Mobile Ads interstitial callbacks to the mediation
 * CustomEventInterstitialListener, logging load success and failure. It holds no state beyond that
 * listener, so each instance serves the single interstitial it is attached to.
 */
package com.drabenex.admob.adx;

import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class AdXInterstitialListener extends AdListener {

    private CustomEventInterstitialListener interstitialListener;

    public AdXInterstitialListener(CustomEventInterstitialListener listener) {
        interstitialListener = listener;
    }

    @Override
    public void onAdClosed() {
        interstitialListener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        interstitialListener.onAdFailedToLoad(errorCode);
        Logger.d("admob ads Failed", "Interstitial AdX Ad Call Failed, Error Code " + errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the application is reported as a click first, then as left application; opening
        // alone is not counted as a click.
        interstitialListener.onAdClicked();
        interstitialListener.onAdLeftApplication();
    }

    @Override
    public void onAdOpened() {
        interstitialListener.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        interstitialListener.onAdLoaded();
        Logger.d("admob ads Success", "Interstitial AdX Ad Call Succeeded");
    }
}
