// Stand-in for the Yandex Mobile Ads SDK (ad service): a blank banner of an ad unit, which counts an impression when it is shown in a window.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdEventListener listener;
    private boolean loaded;

    public BannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored and no server is reached: any non-empty ad unit id loads, while the
     * real SDK fetches an ad for it.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(new AdRequestError(2, "Ad unit id is missing"));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onImpression(new ImpressionData("{\"ad_unit_id\":\"" + adUnitId + "\"}"));
    }

    public void destroy() {
        listener = null;
        loaded = false;
        removeAllViews();
    }
}
