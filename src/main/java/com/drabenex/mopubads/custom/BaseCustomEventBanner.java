/*
 * Base for MoPub banner custom events: loadBanner gets ad data from the server extras through
 * CustomEventHelper and hands it to the subclass only when present. Missing data or any Exception
 * or NoClassDefFoundError from the subclass reports onBannerFailed with CANCELLED. The local
 * extras are not passed on.
 */
package com.drabenex.mopubads.custom;

import android.content.Context;

import com.drabenex.utils.Logger;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseCustomEventBanner extends CustomEventBanner {

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        JSONObject adData = CustomEventHelper.getDataIfAdAvailable(context, serverExtras);
        if (adData != null) {
            try {
                loadCustomBannerAd(context, customEventBannerListener, adData);
            } catch (NoClassDefFoundError e) {
                Logger.d("MoPub", "NoClassDefFoundError - Banner ad failed to load.", e);
                customEventBannerListener.onBannerFailed(MoPubErrorCode.CANCELLED);
            } catch (Exception e) {
                Logger.d("MoPub", "NoClassDefFoundError - Banner ad failed to load.", e);
                customEventBannerListener.onBannerFailed(MoPubErrorCode.CANCELLED);
            }
        } else {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.CANCELLED);
        }

    }

    /**
     * Called only with non-null ad data; the subclass must report success or failure through the
     * listener itself.
     */
    protected abstract void loadCustomBannerAd(Context context, CustomEventBannerListener customEventBannerListener, JSONObject adData);

}
