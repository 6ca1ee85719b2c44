// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): it registers with an app id and keeps its settings.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;
    private final String appId;
    private static boolean logging;
    private static boolean testing;
    private static MRAIDPolicy mraidPolicy = MRAIDPolicy.AUTO_DETECT;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static String[] mraidSupportedVersions = new String[0];

    private AdRegistration(String appId) {
        this.appId = appId;
    }

    public static synchronized AdRegistration getInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) instance = new AdRegistration(appId);
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * These setters only store their values in this stub; the APS SDK acts on them, such as by
     * logging or serving test ads.
     */
    public static void enableLogging(boolean enabled) { logging = enabled; }

    public static void enableTesting(boolean enabled) { testing = enabled; }

    public static void setMRAIDPolicy(MRAIDPolicy policy) { mraidPolicy = policy; }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) { adNetworkInfo = info; }

    public static void setMRAIDSupportedVersions(String[] versions) { mraidSupportedVersions = versions; }
}
