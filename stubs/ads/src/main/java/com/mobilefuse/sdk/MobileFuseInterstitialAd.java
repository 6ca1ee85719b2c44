// Stand-in for the MobileFuse ad network SDK (ad service): a blank interstitial ad of a placement, filled once the SDK has started; shown once, it renders and closes.
package com.mobilefuse.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MobileFuseInterstitialAd {
    public interface Listener {
        void onAdLoaded();

        void onAdNotFilled();

        void onAdRendered();

        void onAdClicked();

        void onAdClosed();

        void onAdExpired();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private Listener listener;
    private WinningBidInfo winningBidInfo;
    private boolean loaded;
    private boolean testMode;

    public MobileFuseInterstitialAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Stored but never read, so test mode changes nothing served here.
     */
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(placementId);
    }

    public void loadAdFromBiddingToken(String token) {
        load(placementId + ":" + token);
    }

    private void load(String creativeId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Listener l = listener;
            if (l == null) return;
            if (!MobileFuse.initialized) {
                l.onAdNotFilled();
                return;
            }
            winningBidInfo = new WinningBidInfo(creativeId, 0.0);
            loaded = true;
            l.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public WinningBidInfo getWinningBidInfo() {
        return winningBidInfo;
    }

    /**
     * Nothing is put on screen: rendered and closed are reported at once, on the calling thread,
     * where the SDK opens a full-screen ad that stays until the user closes it.
     */
    public void showAd() {
        Listener l = listener;
        if (l == null) return;
        if (!loaded) {
            l.onAdError(new AdError(1, "No ad is loaded"));
            return;
        }
        loaded = false;
        l.onAdRendered();
        l.onAdClosed();
    }
}
