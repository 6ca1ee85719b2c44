/*
 * Common contract for analytics back ends: init with the Application first, then login, user
 * attributes, custom events, purchases and activity lifecycle callbacks, each given an Android
 * context.
 */
package com.drabenex.useranalytics.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.drabenex.useranalytics.UserInfoAttributes;

public interface Tracker {

    void init(Application application);

    void onLogin(Context context, String userId, String email);

    /**
     * Returns the attributes an implementation handled, or null; the Amplitude tracker returns its
     * input and the AppsFlyer one returns null.
     */
    @Nullable
    UserInfoAttributes trackCustomUserAttributes(Context context, @Nullable UserInfoAttributes newAttributes);

    void trackCustomEvent(Context context, String eventName);

    void trackCustomEvent(Context context, String eventName, @Nullable UserInfoAttributes attributes);

    void trackPurchase(Context context, String item_id, int quantity, float amount);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);
}
