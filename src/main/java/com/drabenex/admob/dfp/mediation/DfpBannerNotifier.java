/*
 * Turns banner ad callbacks into tracking events on an AdEventListener. A request event carries
 * only the request properties. Load, impression, failure and click events each build fresh
 * response properties from those request properties plus the network name read from the ad view
 * when the call happens. Because the network is looked up per event, each event reports whichever
 * mediated adapter the view holds at that moment.
 */
package com.drabenex.admob.dfp.mediation;

import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.AdRequestProperties;
import com.drabenex.adsinterface.tracking.AdResponseProperties;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class DfpBannerNotifier {

    private PublisherAdView adView;
    private AdEventListener adEventListener;
    private AdRequestProperties properties;
    private DfpNetworkProvider networkProvider;

    DfpBannerNotifier(PublisherAdView adView, AdEventListener adEventListener, AdRequestProperties properties,
                      DfpNetworkProvider networkProvider) {
        this.adView = adView;
        this.adEventListener = adEventListener;
        this.properties = properties;
        this.networkProvider = networkProvider;
    }

    public void notifyAdRequest() {
        adEventListener.onRequest(properties);
    }

    public void notifyAdLoaded() {
        AdResponseProperties.Builder builder = AdResponseProperties.builder(properties, networkProvider.getNetworkFrom(adView));
        adEventListener.onLoad(builder.build());
    }

    public void notifyAdShowed() {
        AdResponseProperties.Builder builder = AdResponseProperties.builder(properties, networkProvider.getNetworkFrom(adView));
        adEventListener.onImpression(builder.build());
    }

    /**
     * A no-fill error code marks the response as no fill, while any other code is sent as a plain
     * failure. Both are tagged with causal event "load".
     */
    public void notifyLoadFailed(int error) {
        AdResponseProperties.Builder builder = AdResponseProperties.builder(properties, networkProvider.getNetworkFrom(adView));
        if (error == PublisherAdRequest.ERROR_CODE_NO_FILL) {
            builder = builder.noFill();
        }
        adEventListener.onFail(builder.causalEvent("load").build());
    }

    public void notifyAdClicked() {
        AdResponseProperties.Builder builder = AdResponseProperties.builder(properties, networkProvider.getNetworkFrom(adView));
        adEventListener.onClick(builder.build());
    }
}
