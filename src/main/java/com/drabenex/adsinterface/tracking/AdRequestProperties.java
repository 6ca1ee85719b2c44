package com.drabenex.adsinterface.tracking;

import com.drabenex.adsinterface.mediator.MediatorConfiguration;

/**
 * What was requested: the ad type ("banner", "interstitial") and the mediator asked for it.
 */
public class AdRequestProperties {

    private final String adType;
    private final MediatorConfiguration mediatorConfiguration;

    public AdRequestProperties(String adType, MediatorConfiguration mediatorConfiguration) {
        this.adType = adType;
        this.mediatorConfiguration = mediatorConfiguration;
    }

    public String getAdType() {
        return adType;
    }

    public MediatorConfiguration getMediatorConfiguration() {
        return mediatorConfiguration;
    }
}
