// Stand-in for the MoPub SDK (not served by the registry): serves a blank ad, or the custom event that a setting names; no ad server is reached.
package com.mopub.nativeads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventNative {

    protected abstract void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras);

    public interface CustomEventNativeListener {
        void onNativeAdFailed(NativeErrorCode errorCode);
    }
}
