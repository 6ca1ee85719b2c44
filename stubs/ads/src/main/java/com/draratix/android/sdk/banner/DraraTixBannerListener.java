// Stand-in for the DraraTix ad network SDK (ad service): the events of a banner.
package com.draratix.android.sdk.banner;

public interface DraraTixBannerListener {
    void onAdOpened(DraraTixBannerView view);

    void onAdImpression(DraraTixBannerView view);

    void onAdClicked(DraraTixBannerView view);

    void onAdLeftApplication(DraraTixBannerView view);

    void onAdClosed(DraraTixBannerView view);
}
