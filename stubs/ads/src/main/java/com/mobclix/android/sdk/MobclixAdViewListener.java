// Stand-in for the Mobclix SDK (an ad service, not served): shows a blank banner for each ad asked for and reports it to the listeners; no ad server is reached.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {

    void onSuccessfulLoad(MobclixAdView adView);

    void onFailedLoad(MobclixAdView adView, int errorCode);
}
