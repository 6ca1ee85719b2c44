/*
 * Turns AdMob load, failure and click callbacks into tracking events for an AdEventListener. Each
 * event is built from the request properties given at construction, labelled with the network name
 * "admob".
 */
package com.drabenex.admob.nativeads;

import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.AdRequestProperties;
import com.drabenex.adsinterface.tracking.AdResponseProperties;
import com.google.android.gms.ads.AdRequest;

public class AdMobNativeNotifier {

    private AdRequestProperties adRequestProperties;

    AdMobNativeNotifier(AdRequestProperties adRequestProperties) {
        this.adRequestProperties = adRequestProperties;
    }

    public void notifyAdLoaded(AdEventListener adEventListener) {
        AdResponseProperties adResponseProperties = AdResponseProperties.builder(adRequestProperties, "admob").build();
        adEventListener.onLoad(adResponseProperties);
    }

    /**
     * Failures are tagged with the "load" causal event, and the builder is also marked no-fill
     * when the SDK reports ERROR_CODE_NO_FILL; every other error code produces a plain failure.
     */
    public void notifyLoadFailed(AdEventListener adEventListener, int errorCode) {
        AdResponseProperties.Builder builder = AdResponseProperties.builder(adRequestProperties,
                "admob").causalEvent("load");

        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            // noFill returns a builder, so the result is reassigned rather than discarded.
            builder = builder.noFill();
        }

        AdResponseProperties failedEvent = builder.build();
        adEventListener.onFail(failedEvent);
    }

    public void notifyAdClicked(AdEventListener adEventListener) {
        AdResponseProperties adResponseProperties = AdResponseProperties.builder(adRequestProperties, "admob").build();
        adEventListener.onClick(adResponseProperties);
    }
}
