// Stand-in for the AppsFlyer SDK (not served by the registry): records what the app tracks in the device log.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String mDevKey;
    private String mCustomerUserId;
    private String[] mUserEmails = new String[0];

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String devKey) {
        mDevKey = devKey;
        Log.i(TAG, "start " + application.getPackageName());
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        // No install attribution exists without the service, so the listener is never called.
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
    }

    public void setUserEmails(String... emails) {
        mUserEmails = emails;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (mDevKey == null) {
            Log.w(TAG, "event before startTracking: " + eventName);
            return;
        }
        Log.i(TAG, "event " + eventName + " user=" + mCustomerUserId + " values=" + eventValues);
    }
}
