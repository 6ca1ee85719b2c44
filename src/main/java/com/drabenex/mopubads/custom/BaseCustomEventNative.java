/*
 * Base for MoPub native custom events: loadNativeAd gets ad data from the server extras through
 * CustomEventHelper and passes it with the local extras to the subclass. Missing data, or any
 * Exception or NoClassDefFoundError from the subclass, reports onNativeAdFailed with UNSPECIFIED.
 */
package com.drabenex.mopubads.custom;

import android.content.Context;

import com.drabenex.utils.Logger;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.NativeErrorCode;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseCustomEventNative extends CustomEventNative {

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        JSONObject adData = CustomEventHelper.getDataIfAdAvailable(context, serverExtras);
        if (adData != null) {
            try {
                loadCustomNativeAd(context, customEventNativeListener, localExtras, adData);
            } catch (NoClassDefFoundError | Exception e) {
                Logger.d("MoPub ads Native", "NoClassDefFoundError - Native ad failed to load.");
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            }
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }
    }

    /**
     * Only called with non-null ad data; the subclass must report success or failure through the
     * listener itself.
     */
    protected abstract void loadCustomNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, JSONObject adData);

}
