// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Interstitial of the stand-in: a load with an ad unit succeeds, show opens the blank ad and its
 * closing reports onAdClosed.
 */
public abstract class FullScreenAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    protected FullScreenAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected void loadBlank() {
        BlankAd.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        boolean shown = BlankAd.showFullScreen(context, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        if (shown && adListener != null) {
            adListener.onAdOpened();
        }
    }
}
