/*
 * Combines the app install and content ad loaded callbacks into one listener type.
 */
package com.drabenex.admob.nativeads;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public interface INativeAdLoaderListener extends NativeAppInstallAd.OnAppInstallAdLoadedListener,
        NativeContentAd.OnContentAdLoadedListener {
}
