// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
