/*
 * Loads an AerServ banner for a mediation custom event: the request must come from an Activity,
 * initialises the AerServ SDK with the JSON siteId, builds a configuration through
 * AerServConfigurationParser and starts the banner. AerServ events are posted to the UI thread and
 * translated by onEvent into mediation listener calls, using the listener and banner fields set
 * during the request. onDestroy kills the banner and clears the field.
 */
package com.drabenex.admob.aerserv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServSdk;
import com.drabenex.admob.custom.BaseCustomEventBanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AerServCustomEventBanner extends BaseCustomEventBanner {
    private static String LOG_TAG = "AerServCustomEventBanner";

    private static final String SITE_ID = "siteId";
    /**
     * A zero refresh interval turns off AerServ's own refreshing of the banner.
     */
    private static final int NO_REFRESH_INTERVAL = 0;
    private AerServBanner banner;
    private CustomEventBannerListener listener;

    @Override
    protected void requestCustomBannerAd(CustomEventBannerListener listener, Context context, String label, JSONObject jsonObject, final AdSize size, MediationAdRequest request, Bundle bundle) {
        Log.d(LOG_TAG, "Requesting AerServ banner");

        // A non-Activity context fails at once with ERROR_CODE_INTERNAL_ERROR, because the SDK
        // init, the banner view and the UI thread posting all need an Activity.
        if (!isActivity(context)) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        // Kept in a field because AerServ events arrive later through onEvent, which reports to
        // this listener.
        this.listener = listener;
        final Activity activity = (Activity) context;

        try {
            AerServSdk.init(activity, jsonObject.getString(SITE_ID));
        } catch (JSONException e) {
            this.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        final AerServConfig config = bannerConfigurationWith(activity, jsonObject, size);

        if (config == null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        banner = new AerServBanner(activity);
        // The banner is handed to the mediation layer only later, when the AD_LOADED event
        // arrives.
        banner.configure(config).show();
    }

    private boolean isActivity(Context context) {
        return context instanceof Activity;
    }

    @Nullable
    private AerServConfig bannerConfigurationWith(final Activity activity, JSONObject json, final AdSize size) {
        final AerServConfig config = AerServConfigurationParser.configurationFrom(json, activity);

        if (config == null) {
            return null;
        }

        config.setRefreshInterval(NO_REFRESH_INTERVAL); // disable
        config.setEventListener(new AerServEventListener() {
            @Override
            public void onAerServEvent(final AerServEvent aerServEvent, final List<Object> list) {
                // AerServ callbacks are re-posted to the UI thread because onEvent calls the
                // mediation listener and changes the view's layout params.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onEvent(aerServEvent, size, activity);
                    }
                });
            }
        });
        return config;
    }

    private void onEvent(AerServEvent event, AdSize size, Activity activity) {
        switch (event) {
            case AD_LOADED:
                Log.d(LOG_TAG, "AerServ banner loaded");
                listener.onAdLoaded(banner);
                break;
            case AD_FAILED:
                Log.d(LOG_TAG, "AerServ banner failed to load");
                // Every AerServ failure is reported as no fill; no finer error code is derived.
                int errorCode = AdRequest.ERROR_CODE_NO_FILL;
                listener.onAdFailedToLoad(errorCode);
                break;
            case AD_CLICKED:
                Log.d(LOG_TAG, "AerServ banner clicked");
                listener.onAdClicked();
                listener.onAdLeftApplication();
                break;
            case AD_DISMISSED:
                Log.d(LOG_TAG, "AerServ banner dismissed");
                listener.onAdClosed();
                break;
            case AD_IMPRESSION:
                Log.d(LOG_TAG, "AerServ banner impression");
                Log.d(LOG_TAG, "Setting AerServ banner view size to " + size.getWidthInPixels(activity) + "x" + size.getHeightInPixels(activity));
                // On impression the view is resized to the requested AdSize in pixels, only when
                // it already has layout params; for example a 320x50 dp size on a screen of
                // density 2.0 gives 640x100.
                if (hasLayoutParams()) {
                    banner.getLayoutParams().width = size.getWidthInPixels(activity);
                    banner.getLayoutParams().height = size.getHeightInPixels(activity);
                }
                break;
        }
    }

    private boolean hasLayoutParams() {
        return banner != null && banner.getLayoutParams() != null;
    }

    @Override
    public void onDestroy() {
        if (banner != null) {
            banner.kill();
            // Clearing the field makes hasLayoutParams false for any later impression event.
            banner = null;
        }
    }
}
