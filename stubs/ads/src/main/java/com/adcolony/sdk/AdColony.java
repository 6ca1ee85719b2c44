// Stand-in for the AdColony SDK (ad service): configured zones fill at once with a blank ad.
package com.adcolony.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static Application application;
    private static final Set<String> zones = new HashSet<>();
    private static AdColonyRewardListener rewardListener;
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The options argument is ignored here too.
     */
    public static boolean configure(Application app, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty()) return false;
        application = app;
        for (String zone : zoneIds) zones.add(zone);
        return true;
    }

    /**
     * This stub drops the options and only reports whether configure has run, while the AdColony
     * SDK applies them.
     */
    public static boolean setAppOptions(AdColonyAppOptions options) {
        return application != null;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        main.post(() -> {
            if (zones.contains(zoneId)) listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            else listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
        return application != null;
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        main.post(() -> {
            if (zones.contains(zoneId)) listener.onRequestFilled(new AdColonyAdView(application, size));
            else listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
        return application != null;
    }
}
