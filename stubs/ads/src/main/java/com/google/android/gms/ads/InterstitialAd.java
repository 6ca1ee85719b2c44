// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd extends FullScreenAd {

    public InterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(AdRequest adRequest) {
        loadBlank();
    }
}
