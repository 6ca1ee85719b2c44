/*
 * Builds an AerServConfig from the JSON configuration shared by the AerServ banner and
 * interstitial events.
 */
package com.drabenex.admob.aerserv;

import android.content.Context;
import android.support.annotation.Nullable;

import com.aerserv.sdk.AerServConfig;

import org.json.JSONException;
import org.json.JSONObject;

class AerServConfigurationParser {

    private static final String KEY_TIMEOUT_MILLIS = "timeoutMillis";
    private static final String KEY_PLACEMENT = "placement";

    /**
     * The placement is required and timeoutMillis is optional. Any JSONException, such as an
     * absent placement or a non-integer timeout, yields null, which callers report as an invalid
     * request.
     */
    @Nullable
    static AerServConfig configurationFrom(JSONObject json, Context context) {
        try {
            final AerServConfig aerServConfig = new AerServConfig(context, json.getString(KEY_PLACEMENT));

            if (json.has(KEY_TIMEOUT_MILLIS)) {
                aerServConfig.setTimeout(json.getInt(KEY_TIMEOUT_MILLIS));
            }

            return aerServConfig;
        } catch (JSONException ignored) {
            return null;
        }
    }
}
