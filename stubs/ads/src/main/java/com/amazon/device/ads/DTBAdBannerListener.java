// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): what a rendered banner reports.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdBannerListener {
    void onAdLoaded(View view);

    void onAdFailed(View view);

    void onAdClicked(View view);

    void onImpressionFired(View view);
}
