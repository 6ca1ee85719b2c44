/*
 * Gives the short network name for a banner or interstitial. When the ad reports a mediation
 * adapter class name, NetworkNameParser maps it using the configured package list; otherwise the
 * name falls back to "admob". The two overloads mirror each other for the two ad types.
 */
package com.drabenex.admob;

import com.drabenex.adsinterface.NetworkNameParser;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobNetworkProvider {

    private final String DEFAULT_NETWORK_NAME = "admob";

    private NetworkNameParser networkNameParser;

    public AdmobNetworkProvider(NetworkNameParser networkNameParser) {
        this.networkNameParser = networkNameParser;
    }

    public String getNetworkFrom(InterstitialAd interstitialAd) {
        // A null ad, as in before loading or after destroy, also yields "admob", so callers never
        // have to check for null.
        if (interstitialAd != null && isNetworkMediated(interstitialAd)) {
            return networkNameParser.parseNetworkPackageName(interstitialAd.getMediationAdapterClassName());
        } else {
            return DEFAULT_NETWORK_NAME;
        }
    }

    public String getNetworkFrom(AdView adView) {
        if (adView != null && isNetworkMediated(adView)) {
            return networkNameParser.parseNetworkPackageName(adView.getMediationAdapterClassName());
        } else {
            return DEFAULT_NETWORK_NAME;
        }
    }

    private boolean isNetworkMediated(InterstitialAd interstitialAd) {
        // A null adapter class name is treated as not mediated.
        return interstitialAd.getMediationAdapterClassName() != null;
    }

    private boolean isNetworkMediated(AdView adView) {
        return adView.getMediationAdapterClassName() != null;
    }

}
