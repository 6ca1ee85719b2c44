// Stand-in for the Yandex Mobile Ads SDK (ad service): a fixed banner size, in dp.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {
    final int width;
    final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static BannerAdSize fixedSize(Context context, int width, int height) {
        return new BannerAdSize(width, height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
