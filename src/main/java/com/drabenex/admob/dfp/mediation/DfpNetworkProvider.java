/*
 * Names the network that served an ad. When the Publisher interstitial or banner view reports a
 * mediation adapter class name, that name goes to the parser. Otherwise, including for a null ad,
 * the result is "dfp". Both overloads follow the same rule.
 */
package com.drabenex.admob.dfp.mediation;

import com.drabenex.adsinterface.NetworkNameParser;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class DfpNetworkProvider {
    private NetworkNameParser networkNameParser;

    public DfpNetworkProvider(NetworkNameParser networkNameParser) {
        this.networkNameParser = networkNameParser;
    }

    public String getNetworkFrom(PublisherInterstitialAd interstitialAd) {
        String network = "dfp";
        if (interstitialAd != null && isNetworkMediated(interstitialAd)) {
            network = networkNameParser.parseNetworkPackageName(interstitialAd.getMediationAdapterClassName());
        }
        return network;
    }

    public String getNetworkFrom(PublisherAdView adView) {
        String network = "dfp";
        if (adView != null && isNetworkMediated(adView)) {
            network = networkNameParser.parseNetworkPackageName(adView.getMediationAdapterClassName());
        }
        return network;
    }

    /**
     * A non-null adapter class name is taken to mean the ad came through a mediated network.
     */
    private boolean isNetworkMediated(PublisherInterstitialAd ad) {
        return ad.getMediationAdapterClassName() != null;
    }

    private boolean isNetworkMediated(PublisherAdView ad) {
        return ad.getMediationAdapterClassName() != null;
    }
}
