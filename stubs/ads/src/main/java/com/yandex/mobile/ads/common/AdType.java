// Stand-in for the Yandex Mobile Ads SDK (ad service): the ad formats a bidder token is asked for.
package com.yandex.mobile.ads.common;

public enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
