// Stand-in for the Chartboost Helium ad network SDK (ad service): it starts with an app id and signature and keeps its modes and consent.
package com.chartboost.heliumsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HeliumSdk {
    public interface HeliumSdkListener {
        void onStarted(String error);
    }

    private static volatile boolean started;
    private static boolean testMode;
    private static boolean debugMode;
    private static Boolean hasUserConsent;
    private static Boolean doNotSell;
    private static Boolean childDirected;

    public static void start(Context context, String appId, String appSignature, HeliumSdkListener listener) {
        // No server is asked here: any non-empty id and signature start the stub, whereas the
        // Helium SDK validates them remotely.
        boolean ok = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
        started |= ok;
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onStarted(ok ? null : "missing app id or signature"));
    }

    public static void setTestMode(boolean enabled) { testMode = enabled; }

    public static void setDebugMode(boolean enabled) { debugMode = enabled; }

    public static void setHasUserConsent(boolean consent) { hasUserConsent = consent; }

    public static void setDoNotSell(boolean value) { doNotSell = value; }

    public static void setChildDirected(boolean value) { childDirected = value; }
}
