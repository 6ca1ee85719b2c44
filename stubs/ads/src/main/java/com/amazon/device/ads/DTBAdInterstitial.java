// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): renders a won bid as a blank full-screen ad, no ad network is reached.
package com.amazon.device.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Fetching loads on the main thread; showing opens a blank full-screen dialog (opened, impression),
 * and its closing by a touch or the back key plays the video to its end and closes the ad.
 */
public class DTBAdInterstitial {
    private final Activity activity;
    private final DTBAdInterstitialListener listener;
    private View view;

    public DTBAdInterstitial(Activity activity, DTBAdInterstitialListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAd(Bundle renderingBundle) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (renderingBundle == null) {
                listener.onAdFailed(null);
                return;
            }
            view = new View(activity);
            listener.onAdLoaded(view);
        });
    }

    public void show() {
        if (view == null || activity.isFinishing()) {
            return;
        }
        final View shown = view;
        view = null;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        shown.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(shown);
        dialog.setOnDismissListener(d -> {
            listener.onVideoCompleted(shown);
            listener.onAdClosed(shown);
        });
        dialog.show();
        listener.onAdOpen(shown);
        listener.onImpressionFired(shown);
    }
}
