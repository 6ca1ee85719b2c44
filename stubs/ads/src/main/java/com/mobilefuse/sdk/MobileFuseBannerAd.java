// Stand-in for the MobileFuse ad network SDK (ad service): a blank banner of a placement, filled once the SDK has started; it renders when it is shown in a window.
package com.mobilefuse.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MobileFuseBannerAd extends FrameLayout {
    public enum AdSize {
        BANNER_320x50(320, 50),
        BANNER_728x90(728, 90),
        BANNER_300x250(300, 250);

        final int width;
        final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface Listener {
        void onAdLoaded();

        void onAdNotFilled();

        void onAdRendered();

        void onAdClicked();

        void onAdExpired();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private Listener listener;
    private WinningBidInfo winningBidInfo;
    private boolean loaded;
    private boolean testMode;

    public MobileFuseBannerAd(Activity activity, String placementId, AdSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.LTGRAY);
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    /**
     * The flag is stored but never read, so loads behave the same with it on or off; the SDK
     * serves test ads in test mode.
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
            // The creative id is only the placement id, or "placement:token" after a bidding load,
            // in place of the served creative's id.
            winningBidInfo = new WinningBidInfo(creativeId, 0.0);
            loaded = true;
            l.onAdLoaded();
        });
    }

    public WinningBidInfo getWinningBidInfo() {
        return winningBidInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onAdRendered();
    }

    public void destroyBanner() {
        listener = null;
        loaded = false;
        removeAllViews();
    }
}
