// Stand-in for the Ogury (Presage) SDK (not served by the registry): serves a blank full-screen ad; no ad server is reached.
package io.presage.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import io.presage.common.AdConfig;

public class PresageInterstitial {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final AdConfig adConfig;
    private PresageInterstitialCallback callback;
    private boolean loaded;

    public PresageInterstitial(Activity activity, AdConfig adConfig) {
        this.activity = activity;
        this.adConfig = adConfig;
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the Ogury SDK, which fetches ads over the network and can report onAdNotLoaded or
     * onAdError, this stub reports any non-empty ad unit id as available and loaded on the main
     * thread.
     */
    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (adConfig.getAdUnitId() == null || adConfig.getAdUnitId().isEmpty()) {
                    callback.onAdNotAvailable();
                    return;
                }
                callback.onAdAvailable();
                loaded = true;
                callback.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View blank = new View(activity);
        blank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(blank);
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onAdClosed();
            }
        });
        dialog.show();
        if (callback != null) {
            callback.onAdDisplayed();
        }
    }
}
