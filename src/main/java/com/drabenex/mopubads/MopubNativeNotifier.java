/*
 * Reports native ad loads to a tracking listener, building each new load response from the builder
 * it was given.
 */
package com.drabenex.mopubads;

import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.AdResponseProperties;

public class MopubNativeNotifier {

    private AdResponseProperties.Builder responseBuilder;

    private AdEventListener adEventListener;

    /**
     * Package-private, so only classes in this package can create a notifier.
     */
    MopubNativeNotifier(AdResponseProperties.Builder responseBuilder, AdEventListener adEventListener) {
        this.responseBuilder = responseBuilder;
        this.adEventListener = adEventListener;
    }

    public void notifyAdLoaded() {
        adEventListener.onLoad(responseBuilder.build());
    }
}
