// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): what a rendered full-screen ad reports.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener {
    void onAdLoaded(View view);

    void onAdFailed(View view);

    void onAdOpen(View view);

    void onImpressionFired(View view);

    void onAdClicked(View view);

    void onVideoCompleted(View view);

    void onAdClosed(View view);
}
