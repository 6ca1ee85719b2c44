/*
 * Sends app analytics to the AppsFlyer SDK singleton: init starts tracking with a key from a
 * string resource, and login, events and purchases are forwarded to AppsFlyerLib.getInstance().
 * Event attributes become a Map through the nested AppsFlyerAttributes adapter. Custom user
 * attributes are not forwarded. The only state is an optional conversion listener, read once
 * during init.
 */
package com.drabenex.useranalytics.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.drabenex.useranalytics.UserInfoAttributes;
import com.drabenex.useranalytics.attribute.BooleanAttribute;
import com.drabenex.useranalytics.attribute.IntegerAttribute;
import com.drabenex.useranalytics.attribute.StringAttribute;
import com.drabenex.useranalytics.tracker.Tracker;
import com.drabenex.useranalytics.tracker.TrackerAttributes;
import com.drabenex.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker implements Tracker {

    /**
     * Registered with AppsFlyer only if it is non-null when init runs; a value present afterwards
     * is never registered.
     */
    private AppsFlyerConversionListener conversionListener;

    @Override
    public void init(Application application) {
        String key = application.getApplicationContext().getString(R.string.com_appsflyer_api_key);
        // An empty key makes init throw, so tracking never starts without one.
        if (!TextUtils.isEmpty(key)) {
            AppsFlyerLib.getInstance().startTracking(application, key);
            if (conversionListener != null) {
                log("Conversion listener registered");
                // Registration happens only after startTracking, and only inside init.
                AppsFlyerLib.getInstance().registerConversionListener(application, conversionListener);
            }
            log("init");
        } else {
            throw new RuntimeException("No está definido el string 'com_appsflyer_api_key' con la key de AppsFlyer");
        }
    }

    @Override
    public void onLogin(Context context, String userId, String email) {
        // Both the user id and the single email given are handed to AppsFlyer.
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        AppsFlyerLib.getInstance().setUserEmails(email);
        log("Login with user " + userId + ", email " + email);
    }

    /**
     * Returns null for any input, so callers get no attributes reported back as tracked.
     */
    @Nullable
    @Override
    public UserInfoAttributes trackCustomUserAttributes(Context context, @Nullable UserInfoAttributes attributes) {
        // Not available
        return null;
    }

    @Override
    public void trackCustomEvent(Context context, String eventName) {
        trackCustomEvent(context, eventName, null);
    }

    @Override
    public void trackCustomEvent(Context context, String eventName, @Nullable UserInfoAttributes attributes) {
        // A null map is passed when there are no attributes, so the SDK receives the event name
        // alone.
        Map<String, Object> properties = null;
        if (attributes != null) {
            properties = new AppsFlyerAttributes(attributes).getAttributes();
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventName, properties);
        log("Tracked event: " + eventName + " - Attrs: " + (attributes != null ? attributes.toString() : "none"));
    }

    @Override
    public void trackPurchase(Context context, String productId, int quantity, float amount) {
        // The purchase is sent as the af_purchase event with reserved parameter names; for
        // productId "p1", quantity 2 and amount 9.99 the map holds af_revenue 9.99, af_quantity 2,
        // af_content_id "p1" and af_currency "USD". Currency is fixed, so amount has to be in US
        // dollars, and it is sent as given, not multiplied by quantity.
        Map<String, Object> params = new HashMap<>();
        params.put("af_revenue", amount);
        params.put("af_quantity", quantity);
        params.put("af_content_id", productId);
        params.put("af_currency", "USD");
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", params);
        log("Tracked purchase " + productId + " Price: " + amount + "USD Quantity: " + quantity);
    }

    /**
     * Lifecycle hooks do nothing for this tracker.
     */
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    private void log(String message) {
        Logger.d("AppsFlyerTracker", message);
    }

    /**
     * Adapter that gathers typed attributes into a HashMap keyed by name, keeping each value's own
     * type; a repeated name overwrites the earlier entry.
     */
    public static class AppsFlyerAttributes implements TrackerAttributes<Map<String, Object>> {

        private Map<String, Object> mAttributes;

        public AppsFlyerAttributes(UserInfoAttributes attributes) {
            // The map is created before addAttributesTo runs, because that call feeds entries into
            // it through the addAttribute overloads.
            mAttributes = new HashMap<>();
            attributes.addAttributesTo(this);
        }

        /**
         * Returns the live map, not a copy.
         */
        public Map<String, Object> getAttributes() {
            return mAttributes;
        }

        @Override
        public void addAttribute(IntegerAttribute attribute) {
            mAttributes.put(attribute.name(), attribute.value());
        }

        @Override
        public void addAttribute(StringAttribute attribute) {
            mAttributes.put(attribute.name(), attribute.value());
        }

        @Override
        public void addAttribute(BooleanAttribute attribute) {
            mAttributes.put(attribute.name(), attribute.value());
        }
    }
}
