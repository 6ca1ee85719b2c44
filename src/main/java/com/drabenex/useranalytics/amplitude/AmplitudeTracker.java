/*
 * Forwards app analytics to the Amplitude SDK singleton: init configures it from a string
 * resource, then login, user properties, events and purchases are each passed straight to
 * Amplitude.getInstance(). Attribute sets are turned into a JSONObject by the nested
 * AmplitudeAttributes adapter before being sent. No state is held in this class; every call goes
 * through the same SDK singleton, so the setup done in init applies to all later calls.
 */
package com.drabenex.useranalytics.amplitude;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;
import com.drabenex.useranalytics.UserInfoAttributes;
import com.drabenex.useranalytics.attribute.BooleanAttribute;
import com.drabenex.useranalytics.attribute.IntegerAttribute;
import com.drabenex.useranalytics.attribute.StringAttribute;
import com.drabenex.useranalytics.tracker.Tracker;
import com.drabenex.useranalytics.tracker.TrackerAttributes;
import com.drabenex.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeTracker implements Tracker {

    @Override
    public void init(Application application) {
        // An empty key makes init throw a RuntimeException, so the app fails here instead of
        // running with tracking silently off.
        String key = application.getApplicationContext().getString(R.string.com_amplitude_api_key);
        if (!TextUtils.isEmpty(key)) {
            // enableForegroundTracking follows activity lifecycles through the Application, so
            // session timing does not depend on the empty hooks below; trackSessionEvents then
            // adds session start and end events.
            Amplitude.getInstance().initialize(application.getApplicationContext(), key)
                     .enableForegroundTracking(application);
            Amplitude.getInstance().trackSessionEvents(true);
            log("init");
        } else {
            throw new RuntimeException("No está definido el string 'com_amplitude_api_key' con la key de Amplitude");
        }
    }

    @Override
    public void onLogin(Context context, String userId, String email) {
        // Only the user id reaches Amplitude; the email argument is ignored.
        Amplitude.getInstance().setUserId(userId);
        log("Login with user " + userId);
    }

    @Nullable
    @Override
    public UserInfoAttributes trackCustomUserAttributes(Context context, @Nullable UserInfoAttributes attributes) {
        // Null or empty sets are skipped without calling Amplitude, but the argument is still
        // returned unchanged, null included.
        if (attributes != null && !attributes.isEmpty()) {
            Amplitude.getInstance().setUserProperties(new AmplitudeAttributes(attributes).getAttributes());
            log ("Tracked user attributes " + attributes.toString());
        }
        return attributes;
    }

    @Override
    public void trackCustomEvent(Context context, String eventName) {
        trackCustomEvent(context, eventName, null);
    }

    @Override
    public void trackCustomEvent(Context context, String eventName, @Nullable UserInfoAttributes attributes) {
        // Without attributes the one-argument logEvent is used, so no empty property object is
        // sent.
        if (attributes != null) {
            Amplitude.getInstance().logEvent(eventName, new AmplitudeAttributes(attributes).getAttributes());
            log("Tracked event: " + eventName + " - Attrs: " + attributes.toString());
        } else {
            Amplitude.getInstance().logEvent(eventName);
            log("Tracked event: " + eventName);
        }
    }

    @Override
    public void trackPurchase(Context context, String productId, int quantity, float amount) {
        // Amplitude derives revenue as price times quantity, so amount is the unit price: quantity
        // 3 with amount 2.5 is reported as 7.5.
        Revenue revenue = new Revenue().setProductId(productId)
                                       .setQuantity(quantity)
                                       .setPrice(amount);
        Amplitude.getInstance().logRevenueV2(revenue);
        log ("Tracked purchase " + productId + " Price: " + amount);
    }

    /**
     * Lifecycle hooks are no-ops because foreground and session tracking are set up in init.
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
        Logger.d("AmplitudeTracker", message);
    }

    /**
     * Adapter that collects typed attributes into one JSONObject keyed by attribute name; a later
     * attribute with the same name replaces the earlier value.
     */
    public static class AmplitudeAttributes implements TrackerAttributes<JSONObject> {

        private JSONObject mProperties = new JSONObject();

        public AmplitudeAttributes(UserInfoAttributes attributes) {
            // Filling happens during construction: addAttributesTo receives this adapter, and the
            // addAttribute overloads below are how entries arrive.
            attributes.addAttributesTo(this);
        }

        @Override
        public void addAttribute(IntegerAttribute attribute) {
            // JSONObject.put throws JSONException for a null name; the failure is logged and only
            // this entry is dropped, so the rest of the set is still sent.
            try {
                mProperties.put(attribute.name(), attribute.value());
            } catch (JSONException e) {
                Logger.e("AmplitudeAttributes", "Error al agregar el atributo " + attribute.name() + " con valor " +
                                                String.valueOf(attribute.value()), e);
            }
        }

        @Override
        public void addAttribute(StringAttribute attribute) {
            try {
                // A null string value makes put remove the key instead of failing.
                mProperties.put(attribute.name(), attribute.value());
            } catch (JSONException e) {
                Logger.e("AmplitudeAttributes", "Error al agregar el atributo " + attribute.name() + " con valor " +
                                                attribute.value(), e);
            }
        }

        @Override
        public void addAttribute(BooleanAttribute attribute) {
            try {
                mProperties.put(attribute.name(), attribute.value());
            } catch (JSONException e) {
                Logger.e("AmplitudeAttributes", "Error al agregar el atributo " + attribute.name() + " con valor " +
                                                String.valueOf(attribute.value()), e);
            }
        }

        /**
         * Returns the live object, not a copy, so later changes to it change this adapter's
         * contents too.
         */
        public JSONObject getAttributes() {
            return mProperties;
        }
    }
}
