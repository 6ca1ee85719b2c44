// Stand-in for the comScore SDK (not served by the registry): records the application's start in the device log.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public final class comScore {

    private static Context sContext;
    private static String sAppName;

    public static void setAppContext(Context context) {
        sContext = context;
    }

    public static void setAppName(String appName) {
        sAppName = appName;
    }

    public static void onEnterForeground() {
        Log.i("comScore", "start " + sAppName + " (" + (sContext != null ? sContext.getPackageName() : "") + ")");
    }
}
