// Stand-in for Firebase (the Firebase client is served, but it needs Google Play services on the device and Google's push servers, neither of which can be had here): keeps the app context and, when the system property "fcm.standin.url" names the push stand-in (stubs.push.PushServiceStub), polls it for this device's messages.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseApp {

    private static FirebaseApp sDefault;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // One app per process; a test run makes a new Application for each test, which replaces it.
        if (sDefault == null || sDefault.mContext != context.getApplicationContext()) {
            sDefault = new FirebaseApp(context.getApplicationContext());
        }
        String url = System.getProperty("fcm.standin.url");
        if (url != null && !url.isEmpty()) {
            FirebaseMessagingService.startPolling();
        }
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
