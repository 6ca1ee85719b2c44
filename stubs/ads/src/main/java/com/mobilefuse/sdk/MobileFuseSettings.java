// Stand-in for the MobileFuse ad network SDK (ad service): the SDK's test mode.
package com.mobilefuse.sdk;

public class MobileFuseSettings {
    private static boolean testMode;

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
