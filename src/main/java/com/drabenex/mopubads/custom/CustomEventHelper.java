package com.drabenex.mopubads.custom;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabenex.utils.Logger;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns the server extras of a MoPub custom event into its ad data, or null when this app version
 * is below the "minAppVersion" that the extras may name.
 */
public class CustomEventHelper {

    private static final String MIN_APP_VERSION_KEY = "minAppVersion";

    public static JSONObject getDataIfAdAvailable(Context context, Map<String, String> serverExtras) {
        if (serverExtras == null) {
            return null;
        }
        JSONObject adData = new JSONObject(serverExtras);
        int appVersion = getVersionCode(context);
        int minAppVersionSupported = adData.optInt(MIN_APP_VERSION_KEY, 0);
        if (appVersion < minAppVersionSupported) {
            Logger.d("MoPub", "Ad is NOT available (App Version = " + appVersion + ", min Version Supported = " + minAppVersionSupported + ")");
            return null;
        }
        return adData;
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
