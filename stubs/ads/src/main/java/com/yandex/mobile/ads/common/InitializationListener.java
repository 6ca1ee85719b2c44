// Stand-in for the Yandex Mobile Ads SDK (ad service): told when the SDK is initialised.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
