// Stand-in for the MobileFuse ad network SDK (ad service): it starts at once and keeps the privacy preferences it is given.
package com.mobilefuse.sdk;

import android.os.Handler;
import android.os.Looper;
import com.mobilefuse.sdk.privacy.MobileFusePrivacyPreferences;

public class MobileFuse {
    static volatile boolean initialized;
    private static MobileFusePrivacyPreferences privacyPreferences = new MobileFusePrivacyPreferences.Builder().build();

    public static void init(SdkInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitSuccess();
        });
    }

    public static void setPrivacyPreferences(MobileFusePrivacyPreferences preferences) {
        privacyPreferences = preferences;
    }

    public static MobileFusePrivacyPreferences getPrivacyPreferences() {
        return privacyPreferences;
    }
}
