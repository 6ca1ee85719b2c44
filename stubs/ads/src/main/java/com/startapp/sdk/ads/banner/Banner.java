// Stand-in for the Start.io ad network SDK (ad service): a blank banner, filled once the SDK has started; it counts an impression when it is shown in a window.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class Banner extends FrameLayout {
    private final AdPreferences adPreferences;
    private BannerListener listener;
    private boolean loaded;

    public Banner(Activity activity, AdPreferences adPreferences, BannerListener listener) {
        super(activity);
        this.adPreferences = adPreferences;
        this.listener = listener;
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * This stub reaches no server and ignores the preferences: any started SDK fills the banner,
     * while the real SDK requests an ad over the network.
     */
    public void loadAd(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (widthDp * density));
        setMinimumHeight((int) (heightDp * density));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            loaded = StartAppSDK.isStarted();
            if (loaded) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onImpression(this);
    }

    public void hideBanner() {
        listener = null;
        loaded = false;
        removeAllViews();
    }
}
