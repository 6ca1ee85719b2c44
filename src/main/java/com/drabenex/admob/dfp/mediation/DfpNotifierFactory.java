/*
 * Builds tracking notifiers for Publisher banners and interstitials. All notifiers share one
 * mediator configuration named "dfp" and one network provider, both created in the constructor
 * from the mediated network mappings. Each make call creates new request properties labelled with
 * the ad format. The interstitial notifier gets a response builder whose network is resolved once,
 * here, while the banner notifier gets the provider and resolves the network on every event.
 */
package com.drabenex.admob.dfp.mediation;

import com.drabenex.adsinterface.NetworkNameParser;
import com.drabenex.adsinterface.mediator.MediatorConfiguration;
import com.drabenex.adsinterface.mediator.NetworkPackageMapping;
import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.AdRequestProperties;
import com.drabenex.adsinterface.tracking.AdResponseProperties;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.List;

public class DfpNotifierFactory {
    private MediatorConfiguration mediatorConfig;
    /**
     * Overwritten by every make call, and each notifier keeps the instance it was given.
     */
    private AdRequestProperties adRequestProperties;
    private DfpNetworkProvider networkProvider;

    public DfpNotifierFactory() {
        DfpSupportedNetworks supportedNetworks = new DfpSupportedNetworks();
        // The same mapping list feeds both the mediator configuration and the name parser.
        List<NetworkPackageMapping> networkPackageMappings = supportedNetworks.getMediatedNetworks();
        this.mediatorConfig = new MediatorConfiguration("dfp", networkPackageMappings);
        NetworkNameParser networkNameParser = new NetworkNameParser(networkPackageMappings);
        this.networkProvider = new DfpNetworkProvider(networkNameParser);
    }

    public DfpBannerNotifier makeBannerNotifier(PublisherAdView adView, AdEventListener listener) {
        adRequestProperties = new AdRequestProperties("banner", mediatorConfig);
        return new DfpBannerNotifier(adView, listener, adRequestProperties, networkProvider);
    }

    public DfpInterstitialNotifier makeInterstitialNotifier(PublisherInterstitialAd interstitialAd, AdEventListener listener) {
        adRequestProperties = new AdRequestProperties("interstitial", mediatorConfig);
        AdResponseProperties.Builder responseBuilder = AdResponseProperties.builder(adRequestProperties, networkProvider.getNetworkFrom(interstitialAd));
        return new DfpInterstitialNotifier(listener, adRequestProperties, responseBuilder);
    }
}
