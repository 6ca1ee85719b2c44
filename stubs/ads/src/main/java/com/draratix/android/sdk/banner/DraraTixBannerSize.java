// Stand-in for the DraraTix ad network SDK (ad service): the banner sizes, in dp.
package com.draratix.android.sdk.banner;

public enum DraraTixBannerSize {
    DraraTixAdSizeBanner(320, 50),
    DraraTixAdSizeLeaderboard(728, 90),
    DraraTixAdSizeMediumRectangle(300, 250);

    final int width;
    final int height;

    DraraTixBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
