/*
 * Reports interstitial lifecycle events to an AdEventListener through one response builder
 * supplied at construction. The network name in every response event is therefore the one resolved
 * when the notifier was made. Load failures carry causal event "load", and impression failures
 * carry "impression".
 */
package com.drabenex.admob.dfp.mediation;

import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.AdRequestProperties;
import com.drabenex.adsinterface.tracking.AdResponseProperties;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class DfpInterstitialNotifier {

    private AdEventListener adEventListener;
    private AdRequestProperties adRequestProperties;
    private AdResponseProperties.Builder responseBuilder;

    DfpInterstitialNotifier(AdEventListener adEventListener, AdRequestProperties adRequestProperties,
                            AdResponseProperties.Builder responseBuilder) {
        this.adEventListener = adEventListener;
        this.adRequestProperties = adRequestProperties;
        this.responseBuilder = responseBuilder;
    }

    public void notifyAdRequest() {
        adEventListener.onRequest(adRequestProperties);
    }

    public void notifyAdLoaded() {
        adEventListener.onLoad(responseBuilder.build());
    }

    public void notifyAdShowed() {
        adEventListener.onImpression(responseBuilder.build());
    }

    public void notifyLoadFailed(int error) {
        if (error == PublisherAdRequest.ERROR_CODE_NO_FILL) {
            // The no-fill mark is stored back into the shared builder, so events built later from
            // this notifier carry it too.
            responseBuilder = responseBuilder.noFill();
        }
        adEventListener.onFail(responseBuilder.causalEvent("load").build());
    }

    public void notifyImpressionFailed() {
        AdResponseProperties ad = responseBuilder.causalEvent("impression").build();
        adEventListener.onFail(ad);
    }

    public void notifyAdClicked() {
        adEventListener.onClick(responseBuilder.build());
    }
}
