// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.FullScreenAd;

public final class PublisherInterstitialAd extends FullScreenAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest adRequest) {
        loadBlank();
    }
}
