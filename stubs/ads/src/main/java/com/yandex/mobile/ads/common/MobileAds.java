// Stand-in for the Yandex Mobile Ads SDK (ad service): it keeps the privacy flags it is given and initialises at once.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    static volatile boolean initialized;
    private static boolean logging;
    private static boolean userConsent;
    private static boolean locationConsent;
    private static boolean ageRestrictedUser;

    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitializationCompleted();
        });
    }

    public static void enableLogging(boolean enabled) { logging = enabled; }

    public static void setUserConsent(boolean consent) { userConsent = consent; }

    public static void setLocationConsent(boolean consent) { locationConsent = consent; }

    public static void setAgeRestrictedUser(boolean restricted) { ageRestrictedUser = restricted; }
}
