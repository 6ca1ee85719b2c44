// Stand-in for the Start.io ad network SDK (ad service): the SDK's own splash and automatic interstitials, which the app turns off.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    private static boolean splashEnabled = true;
    private static boolean autoInterstitialEnabled = true;

    public static void disableSplash() {
        splashEnabled = false;
    }

    public static void disableAutoInterstitial() {
        autoInterstitialEnabled = false;
    }
}
