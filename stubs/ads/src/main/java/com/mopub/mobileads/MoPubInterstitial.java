// Stand-in for the MoPub SDK (not served by the registry): serves a blank ad, or the custom event that its own line-up or a setting names; no ad server is reached.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands for the ad server's answer with a line-up of its own and a setting: the system property
 * "mopub.ADUNIT.class" names the custom event class for ad unit ADUNIT and "mopub.ADUNIT.data"
 * holds its server extras as a JSON object, in place of the line-up's. Without either the ad unit
 * serves a blank full-screen ad that a touch or the back key closes.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The ad server's own line-up: the rewarded unit that the game-server stand-in hands out is
     * served by the app's Unity Ads custom event, whose finished video rewards (class, extras).
     */
    private static final Map<String, String[]> LINE_UP = Collections.singletonMap("stand-in-interstitial_incentivized",
            new String[] {"com.mopub.mobileads.UnityAdsCustomInterstitial", "{\"gameId\":\"1\",\"zoneId\":\"rewardedVideo\"}"});

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private Map<String, Object> localExtras = new HashMap<>();
    private CustomEventInterstitial customEvent;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras != null ? localExtras : new HashMap<String, Object>();
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    failed(MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                String className = setting("class", 0);
                if (className == null) {
                    loaded();
                    return;
                }
                try {
                    invalidateCustomEvent();
                    customEvent = (CustomEventInterstitial) Class.forName(className).newInstance();
                    customEvent.loadInterstitial(activity, new CustomEventListener(), localExtras, serverExtras());
                } catch (Exception e) {
                    failed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        if (customEvent != null) {
            customEvent.showInterstitial();
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View blank = new View(activity);
        // A touch only closes the blank ad and reports no click, unlike a served ad, whose tap
        // reaches onInterstitialClicked.
        blank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(blank);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        invalidateCustomEvent();
        listener = null;
    }

    private void invalidateCustomEvent() {
        if (customEvent != null) {
            customEvent.onInvalidate();
            customEvent = null;
        }
    }

    private Map<String, String> serverExtras() throws JSONException {
        Map<String, String> extras = new HashMap<>();
        String data = setting("data", 1);
        if (data != null) {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extras.put(key, json.getString(key));
            }
        }
        return extras;
    }

    private String setting(String name, int lineUpIndex) {
        String[] lineUp = LINE_UP.get(adUnitId);
        // For the line-up unit with no properties set, "class" gives the Unity Ads custom event
        // and "data" its JSON extras; a property with the same name replaces either one.
        return System.getProperty("mopub." + adUnitId + "." + name, lineUp != null ? lineUp[lineUpIndex] : null);
    }

    private void loaded() {
        ready = true;
        if (listener != null) {
            listener.onInterstitialLoaded(this);
        }
    }

    private void failed(MoPubErrorCode errorCode) {
        if (listener != null) {
            listener.onInterstitialFailed(this, errorCode);
        }
    }

    private class CustomEventListener implements CustomEventInterstitial.CustomEventInterstitialListener {
        @Override
        public void onInterstitialLoaded() {
            if (!destroyed) {
                loaded();
            }
        }

        @Override
        public void onInterstitialFailed(MoPubErrorCode errorCode) {
            if (!destroyed) {
                failed(errorCode);
            }
        }

        @Override
        public void onInterstitialShown() {
            if (listener != null) {
                listener.onInterstitialShown(MoPubInterstitial.this);
            }
        }

        @Override
        public void onInterstitialClicked() {
            if (listener != null) {
                listener.onInterstitialClicked(MoPubInterstitial.this);
            }
        }

        @Override
        public void onLeaveApplication() {
        }

        @Override
        public void onInterstitialDismissed() {
            if (listener != null) {
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        }
    }
}
