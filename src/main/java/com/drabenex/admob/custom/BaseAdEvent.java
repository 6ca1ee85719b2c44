package com.drabenex.admob.custom;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabenex.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads the JSON that the mediation server hands to a custom event and decides whether this app
 * version may serve the ad: the JSON may name the lowest supported version code under
 * "minAppVersion".
 */
public abstract class BaseAdEvent {

    private static final String MIN_APP_VERSION_KEY = "minAppVersion";

    protected final AtomicInteger appVersion = new AtomicInteger();
    protected final AtomicInteger minAppVersionSupported = new AtomicInteger();

    private JSONObject adData;

    protected void initialize(Context context, String serverParameter) {
        appVersion.set(getVersionCode(context));
        try {
            adData = new JSONObject(serverParameter);
        } catch (JSONException | NullPointerException e) {
            Logger.d("admob ads", "Invalid custom event parameter: " + serverParameter);
            adData = null;
        }
        minAppVersionSupported.set(adData != null ? adData.optInt(MIN_APP_VERSION_KEY, 0) : 0);
    }

    protected boolean adAvailable() {
        return adData != null && appVersion.get() >= minAppVersionSupported.get();
    }

    protected JSONObject getAdData() {
        return adData;
    }

    private int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
