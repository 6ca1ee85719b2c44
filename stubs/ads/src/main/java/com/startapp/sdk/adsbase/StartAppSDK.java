// Stand-in for the Start.io ad network SDK (ad service): it starts with an app id and keeps its test mode, consent and extras.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.content.SharedPreferences;

public class StartAppSDK {
    private static volatile String appId;
    private static boolean testAdsEnabled;

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
    }

    public static boolean isStarted() {
        return appId != null && !appId.isEmpty();
    }

    public static void setTestAdsEnabled(boolean enabled) {
        testAdsEnabled = enabled;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        getExtras(context).edit().putBoolean("consent_" + consentType, enabled).putLong("consent_" + consentType + "_time", timestamp).apply();
    }

    public static SharedPreferences getExtras(Context context) {
        return context.getSharedPreferences("startio_extras", Context.MODE_PRIVATE);
    }
}
